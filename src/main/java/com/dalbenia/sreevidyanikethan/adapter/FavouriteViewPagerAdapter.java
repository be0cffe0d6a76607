/*
 * Splits the favourite menus into pages of four tiles, each page a horizontal LinearLayout built
 * when the pager asks for it and removed when it is destroyed. A tile shows the menu title and its
 * icon, or a placeholder. A tap passes the menu to the first fragment in the activity's support
 * fragment manager that implements MoveToMenu.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.interfaces.MoveToMenu;
import com.dalbenia.sreevidyanikethan.model.MenuModelClass;

import java.util.ArrayList;

/**
 * Favourite menu tiles, four to a page. A tap is routed like a menu tile: to the MoveToMenu
 * fragment (the home page) shown in the activity.
 */
public class FavouriteViewPagerAdapter extends PagerAdapter {
    private static final int TILES_PER_PAGE = 4;
    private Context context;
    private Activity activity;
    private ArrayList<MenuModelClass> menus;
    private LayoutInflater inflater;

    public FavouriteViewPagerAdapter(Context context, Activity activity, ArrayList<MenuModelClass> menus) {
        this.context = context;
        this.activity = activity;
        this.menus = menus;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Rounds up: 9 menus give (9 + 3) / 4 = 3 pages, 4 give 1, and an empty list gives 0
        // pages.
        return (menus.size() + TILES_PER_PAGE - 1) / TILES_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        // Fixing the weight sum at the tile count stops a short last page from spreading weighted
        // tiles across the full width.
        page.setWeightSum(TILES_PER_PAGE);
        // Covers this page's slice of the list. For 9 menus, page 2 runs i from 8 up to min(9,
        // 12), giving one tile.
        for (int i = position * TILES_PER_PAGE; i < Math.min(menus.size(), (position + 1) * TILES_PER_PAGE); i++) {
            final MenuModelClass menu = menus.get(i);
            View tile = inflater.inflate(R.layout.item_favourite_menu, page, false);
            ((TextView) tile.findViewById(R.id.fav_menu_title)).setText(menu.getMenuTitle());
            ImageView icon = tile.findViewById(R.id.fav_menu_image);
            String iconURL = menu.getIconURL();
            // Null, empty or literal "null" icon URLs fall back to the placeholder image.
            if (iconURL != null && iconURL.length() > 0 && !iconURL.equalsIgnoreCase("null"))
                Glide.with(context).load(iconURL).into(icon);
            else
                icon.setImageResource(R.drawable.noimage);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveToMenu(menu);
                }
            });
            page.addView(tile);
        }
        container.addView(page);
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return page;
    }

    /**
     * Only the first matching fragment receives the menu. If the activity is not a
     * FragmentActivity, or no fragment implements MoveToMenu, the tap does nothing.
     */
    private void moveToMenu(MenuModelClass menu) {
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MoveToMenu) {
                    ((MoveToMenu) fragment).moveToMenu(menu);
                    return;
                }
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
