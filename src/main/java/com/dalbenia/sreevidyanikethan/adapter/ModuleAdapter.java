/*
 * Lists modules as rows, each with a bold heading and an embedded grid of that module's menus.
 * Every bind builds a new MenuGridAdapter from the module's menu list and the shared MoveToMenu
 * callback, so menu taps in any grid reach the same handler. Row views are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.interfaces.MoveToMenu;
import com.dalbenia.sreevidyanikethan.model.ModuleModelClass;
import com.dalbenia.sreevidyanikethan.utils.MyGridView;

import java.util.ArrayList;

public class ModuleAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    ArrayList<ModuleModelClass> modules;
    private MoveToMenu moveToMenu;
    int nonStudentMenus;

    public LayoutInflater inflater;
    private Typeface fontMuseo;

    public ModuleAdapter(Context context, Activity activity, ArrayList<ModuleModelClass> modules, MoveToMenu moveToMenu) {
        this.context = context;
        this.activity = activity;
        this.modules = modules;
        this.moveToMenu = moveToMenu;
        this.nonStudentMenus = nonStudentMenus;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fontMuseo = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    @Override
    public int getCount() {
        // A null module list counts as empty, so the list shows no rows instead of throwing.
        if(this.modules == null)
            return 0;
        else
            return this.modules.size();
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
        ModuleAdapter.ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.list_item_menu, null);

            viewHolder.title = view.findViewById(R.id.txv_heading);
            viewHolder.mMenus = view.findViewById(R.id.grd_menus);
            viewHolder.mMainLL = view.findViewById(R.id.ll_main);
            // Bold styling is applied once when the row is inflated; later binds only change the
            // heading text.
            viewHolder.title.setTypeface(fontMuseo, Typeface.BOLD);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ModuleModelClass mmc = modules.get(i);
        viewHolder.title.setText(mmc.getModule());

        // Created on every bind rather than cached, so a recycled row always shows the menus of
        // its current module. Each bind therefore also loads a typeface in the new adapter's
        // constructor.
        MenuGridAdapter menusAdapter = new MenuGridAdapter(context, activity,mmc.getMenus(), moveToMenu);
        viewHolder.mMenus.setAdapter(menusAdapter);
        return view;
    }

    private class ViewHolder {
        TextView title;
        LinearLayout mMainLL;
        MyGridView mMenus;
    }
}
