/*
 * Binds news items to list rows. Each row shows the title with the optional short description
 * appended in a smaller, tinted span, an image loaded through the shared image loader, and the
 * creation date and time. In podcast mode the row also has a share button that sends the title,
 * date, time and file URI as plain text through the system chooser. Rows keep a NewsRowViewHolder
 * in their tag, so view lookups happen only on inflation.
 */
package ir.belvonix.samix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.ixrinex.android.util.date.Functions;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.adapter.viewholder.NewsRowViewHolder;
import ir.belvonix.samix.models.NewsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsListAdapter extends ArrayAdapter<NewsModel> {

    private int                    resource;
    private ArrayList<NewsModel>   newsList;
    private LayoutInflater mInflater;
    private Context        context;
    /**
     * Decides both whether the share view is looked up and whether a share listener is attached;
     * when false, the holder's share field stays null.
     */
    private boolean        isPodcast;
    /**
     * Formats hours and minutes only; a creation time of 14:05 shows as "14:05".
     */
    private SimpleDateFormat sdf;

    public NewsListAdapter(Context context, int textViewResourceId,
                           ArrayList<NewsModel> objects, boolean isPodcast) {
        super(context, textViewResourceId, objects);
        this.resource = textViewResourceId;
        this.newsList = objects;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.isPodcast = isPodcast;
        sdf = new SimpleDateFormat("HH:mm");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final NewsRowViewHolder holder;
        if (row == null) {
            holder = new NewsRowViewHolder();
            MyApplication.checkLanguage(context);
            row = mInflater.inflate(resource, parent, false);
            holder.date = (TextView) row.findViewById(R.id.news_date);
            holder.photo = (ImageView) row.findViewById(R.id.news_photo);
            holder.time = (TextView) row.findViewById(R.id.news_time);
            holder.title = (TextView) row.findViewById(R.id.news_title);
            if(isPodcast)
                holder.share = (ImageView) row.findViewById(R.id.iv_share);
            row.setTag(holder);
        } else {
            holder = (NewsRowViewHolder) row.getTag();
        }
        final NewsModel newsModel = newsList.get(position);
        StringBuilder sb = new StringBuilder();
        sb.append(newsModel.title);
        if (newsModel.shortDesc != null && newsModel.shortDesc.length() > 0) {
            sb.append("\n" + newsModel.shortDesc);
        }
        // The spans cover everything after the title. For title "Rain" and description "Heavy" the
        // text is "Rain\nHeavy", so start is 4 and end is 10: the newline and description are
        // tinted and shown at 80% size. With no description, start equals end and the spans cover
        // nothing.
        int start = newsModel.title.length();
        int end = sb.toString().length();
        Spannable spanRange = new SpannableString(sb.toString());
        spanRange.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.news_short_desc)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanRange.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.title.setText(spanRange);

        MyApplication.imageLoader.displayImage(newsModel.imageUrl,
                holder.photo, MyApplication.newsImageOptions);

        // Both fields are cleared when the date is null; otherwise a recycled row would keep the
        // previous item's date and time.
        if(newsModel.creationDate!=null) {
            holder.date.setText(Functions.generateCreationDate(newsModel.creationDate, context));
            holder.time.setText(sdf.format(newsModel.creationDate));
        }else {
            holder.date.setText("");
            holder.time.setText("");
        }

        if(isPodcast) {
            // The listener is replaced on every bind, so the shared text always comes from the
            // item now shown. The date and time are read from the views at tap time and match the
            // values set above.
            final NewsRowViewHolder mViewHolder = holder;
            holder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            newsModel.title+"\n"
                                    + mViewHolder.date.getText()+" "+mViewHolder.time.getText()+"\n"
                                    +newsModel.fileURI);
                    shareIntent.setType("text/plain");
                    // The cast after the chooser requires the context to be an Activity.
                    context.startActivity(Intent.createChooser(shareIntent, "Share images to.."));
                    ((Activity)context).overridePendingTransition(
                            R.anim.push_right_in,
                            R.anim.push_right_out);
                }

            });
        }
        return row;
    }
}
