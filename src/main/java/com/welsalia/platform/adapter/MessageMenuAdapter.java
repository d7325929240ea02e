/*
 * Supplies a fixed three-row menu whose labels come from string resources. It inflates cur_annouce
 * rows and reuses them through a holder kept in each row's tag, and the order of labelIds is the
 * row order.
 */
package com.welsalia.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.platform.R;

/**
 * [消息主菜单的Adapter]
 */
public class MessageMenuAdapter extends BaseAdapter {

    private Context context;
    private int[] labelIds;

    public MessageMenuAdapter(Context con){
        context = con;
        // Indexes 0 to 2 hold the three labels; getCount must stay equal to this array's length,
        // or getView would index past its end.
        labelIds = new int[3];
        labelIds[0] = R.string.all_mark_read;
        labelIds[1] = R.string.select_unread;
        labelIds[2] = R.string.search_all_notice;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        MenuViewHolder holder = null;
        if(itemView == null){
            itemView = LayoutInflater.from(context).inflate(R.layout.cur_annouce, null);
            holder = new MenuViewHolder();
            holder.setNameView((TextView) itemView.findViewById(R.id.name));
            itemView.setTag(holder);
        }else {
            holder = (MenuViewHolder) itemView.getTag();
        }

        // setText with an int treats the value as a string resource id, so the label follows the
        // current locale.
        holder.getNameView().setText(labelIds[position]);
        return itemView;
    }

    /**
     * Caches the label view so recycled rows skip findViewById.
     */
    class MenuViewHolder{
        private TextView nameView;

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

    }
}
