/*
 * Holds one history entry, made of its characters and a time string, and binds it to a list row.
 * When a recycled row is passed in, it reuses that row and the view holder stored in its tag.
 */
package com.norrofen.wangxizhishufazidian.history;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.R;

public class HistoryItem {
    private final String hanziText;
    private final String ctimeText;

    public HistoryItem(String hanzi, String ctime) {
        hanziText = hanzi;
        ctimeText = ctime;
    }

    public String getWords() {
        return hanziText;
    }

    public View getView(LayoutInflater inflater, View convertView, boolean showDeleteSign) {
        View cell = convertView;
        ViewHolder holder;
        if (cell == null) {
            // A fresh row caches its three child views in a holder set as the tag, so recycled
            // rows skip findViewById.
            cell = inflater.inflate(R.layout.listitem_history, null);

            holder = new ViewHolder();
            holder.hanzi = (TextView) cell.findViewById(R.id.history_item_hanzi);
            holder.ctime = (TextView) cell.findViewById(R.id.history_item_ctime);
            holder.deleteSign = (ImageView) cell.findViewById(R.id.delete_sign);
            cell.setTag(holder);
        } else {
            holder = (ViewHolder) cell.getTag();
        }

        holder.hanzi.setText(hanziText);
        holder.ctime.setText(ctimeText);
        if (showDeleteSign)
            holder.deleteSign.setVisibility(View.VISIBLE);
        else
            holder.deleteSign.setVisibility(View.INVISIBLE);
        return cell;

    }

    private static class ViewHolder {
        TextView hanzi;
        TextView ctime;
        ImageView deleteSign;
    }
}
