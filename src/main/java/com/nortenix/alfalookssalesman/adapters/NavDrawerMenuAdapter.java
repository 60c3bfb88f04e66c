/*
 * Binds a list of NavDrawerMenuItem to the drawer's ListView, one TextView row per item, and shows
 * the selected flag as bold text. The adapter keeps the caller's list itself, so setSelected
 * changes those same item objects and then tells the ListView to redraw. Rows are recycled through
 * a ViewHolder stored in each view's tag.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenix.alfalookssalesman.R;

import java.util.List;

/**
 * Itens do menu lateral; o item selecionado aparece em negrito.
 */
public class NavDrawerMenuAdapter extends BaseAdapter {
    private Context ctx;
    private List<NavDrawerMenuItem> list;

    public NavDrawerMenuAdapter(Context ctx, List<NavDrawerMenuItem> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when the ListView has no recycled row to offer; otherwise the
        // holder saved in its tag spares another findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_nav_drawer, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NavDrawerMenuItem item = list.get(position);
        holder.text.setText(item.title);
        holder.text.setTypeface(null, item.selected ? Typeface.BOLD : Typeface.NORMAL);

        return convertView;
    }

    /**
     * Marca o item da posição com o valor dado e desmarca todos os outros.
     */
    public void setSelected(int position, boolean selected) {
        for (int i = 0; i < getCount(); i++) {
            // Example: setSelected(2, true) on four items leaves only index 2 selected, while
            // setSelected(2, false) clears all four.
            list.get(i).selected = (i == position) && selected;
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public TextView text;
    }
}
