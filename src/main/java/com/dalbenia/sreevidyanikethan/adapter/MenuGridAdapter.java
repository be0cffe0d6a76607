/*
 * Backs a grid of menu tiles. Each tile shows a menu's title, an icon loaded from its URL or a
 * placeholder, and an optional count badge. The badge value is read from shared preferences by
 * matching a keyword in the menu name. Tapping a tile passes that tile's MenuModelClass to the
 * MoveToMenu callback given at construction. Tile views are recycled through a ViewHolder kept in
 * the view's tag, and the click target's own tag is refreshed on every bind.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.interfaces.MoveToMenu;
import com.dalbenia.sreevidyanikethan.model.MenuModelClass;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {

    /**
     * Preferences holding the per-category counts that showCount reads to decide whether a tile
     * gets a badge.
     */
    SharedPreferences mSharedPref;
    int primaryColor;
    public LayoutInflater inflater;
    private ArrayList<MenuModelClass> menus;
    private Typeface fontMuseo;
    private Context context;
    private Activity activity;
    private MoveToMenu moveToMenu;

    public MenuGridAdapter(Context context,Activity activity, ArrayList<MenuModelClass> menus, MoveToMenu moveToMenu){
        this.context = context;
        this.activity = activity;
        this.menus = menus;
        this.moveToMenu = moveToMenu;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The typeface is loaded once per adapter and applied only to newly inflated title views,
        // not on every bind.
        this.fontMuseo = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // Follows the size of the list passed in; that list must not be null, since size is called
        // on it directly.
        return this.menus.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuGridAdapter.ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new MenuGridAdapter.ViewHolder();
            view = this.inflater.inflate(R.layout.custom_grid, null);
            viewHolder.title = view.findViewById(R.id.grid_item_label);
            viewHolder.imageView = view.findViewById(R.id.grid_item_image);
            viewHolder.mMainLL = view.findViewById(R.id.main_ll);
            viewHolder.notificationBadgeCountTv = view.findViewById(R.id.badge_notification_tv);
            viewHolder.title.setTypeface(fontMuseo);
            // The listener is attached only when a view is first inflated; it finds its menu
            // through the tag on mMainLL, so a recycled tile needs no new listener.
            viewHolder.mMainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuModelClass menu = (MenuModelClass) view.getTag();
                    moveToMenu.moveToMenu(menu);

                }
            });

            view.setTag(viewHolder);

        } else {
            viewHolder = (MenuGridAdapter.ViewHolder) view.getTag();
        }

        // Must run on every bind, not only on inflate, or a recycled tile would pass the menu it
        // showed before to the callback.
        viewHolder.mMainLL.setTag(menus.get(i));
        // Runs before the title and icon are set, so every bind re-decides the badge for the
        // current menu.
        showCount(viewHolder.notificationBadgeCountTv,menus.get(i).getMenuName());
        viewHolder.title.setText(menus.get(i).getMenuTitle());
        String iconURL = menus.get(i).getIconURL();
        // Uses the placeholder for null, for empty, or for the literal text "null" in any letter
        // case; for example, an icon URL of "NULL" shows the placeholder.
        if(iconURL != null && iconURL.length() > 0 && !iconURL.equalsIgnoreCase("null"))
            Glide.with(context).load(iconURL).into(viewHolder.imageView);
        else
            viewHolder.imageView.setImageResource(R.drawable.noimage);
        return view;
    }

    public static class ViewHolder {
        TextView title;
        ImageView imageView;
        RelativeLayout mMainLL;
        TextView notificationBadgeCountTv;
    }
    private void showCount(TextView badge,String menuName){
        String lable = menuName.toLowerCase();
        // Hidden first so a recycled tile that had a badge loses it when its new menu matches no
        // keyword.
        badge.setVisibility(View.GONE);
        int notificationCount=0;
        // Keywords are checked in this order and the first match wins. All use substring matching
        // on the lower-cased name except gallery, which must equal it exactly. For example,
        // "ClassDiary" lowers to "classdiary" and reads the Diary count. A stored 3 shows the
        // badge with "3", while 0 or a missing key leaves it hidden.
        if(lable.contains("announcements"))
        {
            notificationCount = mSharedPref.getInt("Announcement",0);
            if(notificationCount>0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(""+notificationCount);
            }
            else
                badge.setVisibility(View.GONE);

        }
        else if(lable.contains("classdiary"))
        {
            notificationCount = mSharedPref.getInt("Diary",0);
            if(notificationCount>0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(""+notificationCount);
            }
            else
                badge.setVisibility(View.GONE);
        }
        else if(lable.equalsIgnoreCase("gallery"))
        {
            notificationCount = mSharedPref.getInt("Event",0);
            if(notificationCount>0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(""+notificationCount);
            }
            else
                badge.setVisibility(View.GONE);
        }
        else if(lable.contains("messages"))
        {
            notificationCount = mSharedPref.getInt("Message",0);
            if(notificationCount>0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(""+notificationCount);
            }
            else
                badge.setVisibility(View.GONE);
        }
        else if(lable.contains("assignment"))
        {
            notificationCount = mSharedPref.getInt("Assignments",0);
            if(notificationCount>0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(""+notificationCount);
            }
            else
                badge.setVisibility(View.GONE);
        }
        else if(lable.contains("transport"))
        {
            notificationCount = mSharedPref.getInt("Transport",0);
            if(notificationCount>0) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(""+notificationCount);
            }
            else
                badge.setVisibility(View.GONE);
        }
    }
}
