/*
 * Backs a list of gift-pack code rows. Each new row is inflated once, using the landscape or
 * portrait layout for the current orientation, and its child views are cached in a NumberBoxHolder
 * stored as the view's tag. Recycled rows read that holder back instead. Every bind then fills the
 * texts from the item at that position, hands the logo URL to ImageLoader together with this
 * adapter and the holder, hides the more icon, and wires the copy button to put the trimmed number
 * on the clipboard and show a toast.
 */
package com.bridetra.platform.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.model.NumberBoxItem;
import com.bridetra.platform.util.ImageLoader;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

/** 礼包号码适配器 */

public class NumberBoxAdapter extends BaseAdapter {
    
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * The caller's list is kept by reference and read directly by getCount, getItem and getView,
     * so it must not be null.
     */
    private ArrayList<NumberBoxItem> items = null;

    boolean selected = false;
    /**
     * One loader is created per adapter and reused for every row's logo.
     */
    private ImageLoader imageLoader;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param i 数据列表
     */
    public NumberBoxAdapter(Context context, ArrayList<NumberBoxItem> i) {
        this.context = context;
        this.items = i;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) { 
        NumberBoxHolder holder = null;
        if (convertView == null) {
            // Orientation is checked only when a row is first inflated; a recycled view keeps
            // whichever layout it was created with.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                convertView = inflater.inflate(
                        ResourceUtils.getLayoutId(context, "dk_numberbox_lv_item_land"), null);
            } else {
                convertView = inflater.inflate(
                        ResourceUtils.getLayoutId(context, "dk_numberbox_lv_item_port"), null);
            }
            // Views are looked up by resource name only once per new row, so recycled rows skip
            // these lookups.
            holder = new NumberBoxHolder();
            holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_game_title"));
            holder.endTime = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_game_endtime"));
            holder.number = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_game_number"));
            holder.boxValue = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_gamebox_value"));
            holder.content = (TextView)convertView.findViewById(ResourceUtils.getViewId(context, "tv_numberbox_content"));
            holder.logo = (ImageView)convertView.findViewById(ResourceUtils.getViewId(context, "iv_numberbox_gamelogo"));
            holder.more = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context, "iv_numberbox_more"));
            holder.copyButton = (Button) convertView.findViewById(ResourceUtils.getViewId(context, "btn_gamenumberbox_copy"));
            holder.layout = (RelativeLayout)convertView.findViewById(ResourceUtils.getViewId(context, "rl_content"));
            convertView.setTag(holder);
        } else {
            holder = (NumberBoxHolder) convertView.getTag();
        }
        
        // 布局赋值
        holder.title.setText(items.get(position).getTitle());
        holder.endTime.setText(items.get(position).getEndTime());
        holder.number.setText(items.get(position).getNumber());
        // The value gets the yuan suffix appended; a value of 50 shows as "50元".
        holder.boxValue.setText(new StringBuilder(String.valueOf(items.get(position).getValue())).append("元").toString());
        holder.content.setText("礼包内容："+items.get(position).getContent());
        // Log.e throws on a null message, so the logo URL is passed through String.valueOf.
        Log.e("iamge", String.valueOf(items.get(position).getLogoUrl()));
        // The holder is passed along so the loader can reach this row's logo view, which is why
        // the holder's logo field is public.
        imageLoader.displayInAdapter(items.get(position).getLogoUrl(), this, holder);
        holder.more.setVisibility(View.GONE);
        
        // A fresh listener is set on every bind, and it captures the final position, so a recycled
        // view copies the number of the row it currently shows.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Leading and trailing whitespace is trimmed before the number is copied.
                clipboard.setText(items.get(position).getNumber().trim());
                Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            }
        });
        
        return convertView;
    }

    /**
     * Inner class that caches one row's child views; only logo is public, the rest are
     * package-private.
     */
    public class NumberBoxHolder {
        TextView title;
        TextView endTime;
        TextView number;
        TextView boxValue;
        TextView content;
        public ImageView logo;
        Button copyButton;
        RelativeLayout layout;
        ImageView more;
    }
}
