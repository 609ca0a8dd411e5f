/*
 * Shows one news item handed in as a Parcelable argument and lets the user share it. onCreate
 * reads the NewsModel from the arguments. onCreateView inflates the layout, makes the toolbar the
 * action bar and copies the model's image, title, date, time and descriptions into the views. The
 * share button reads those views back, so what is shared is what is on screen: the displayed photo
 * plus a text block, sent through a system chooser.
 */
package ir.belvonix.samix.masood.iran141.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.ixrinex.android.util.DialogUtils;
import co.ixrinex.android.util.date.Functions;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.masood.iran141.activities.base.BaseMapActivity;
import ir.belvonix.samix.models.NewsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NewsDetailFragment extends Fragment {

    /**
     * Argument key under which callers must put the NewsModel Parcelable before the fragment is
     * created.
     */
    public static final String ARG_SELECTED_NEWS = "selectedNews";

    private NewsModel selectedNews;

    private Toolbar toolbar;
    private LayoutInflater mInflater;
    private View rootView;

    private ImageView photo, share;
    private TextView title, date, time, shortDesc, longDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        selectedNews = getArguments().getParcelable(ARG_SELECTED_NEWS);
        super.onCreate(savedInstanceState);
        // Inflater built from the host activity; onCreateView uses it instead of the inflater it
        // is given.
        mInflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyApplication.checkLanguage(getActivity());
        rootView = mInflater.inflate(R.layout.fragment_news_detail, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; when present it becomes the host's support action
        // bar, which requires the host activity to be an AppCompatActivity.
        if (toolbar != null) {
            toolbar.setTitle(this.getActivity().getString(R.string.title_activity_news_detail));
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        photo = (ImageView) rootView.findViewById(R.id.news_photo);
        share = (ImageView) rootView.findViewById(R.id.iv_share);
        // The image loads asynchronously with the app-wide newsImageOptions; the share action
        // later reads whatever drawable the view holds at click time.
        MyApplication.imageLoader.displayImage(selectedNews
                .imageUrl, photo, MyApplication.newsImageOptions);

        title = (TextView) rootView.findViewById(R.id.news_title);
        title.setText(selectedNews.title);

        date = (TextView) rootView.findViewById(R.id.news_date);
        date.setText(Functions.generateCreationDate(selectedNews.creationDate, getActivity()));

        time = (TextView) rootView.findViewById(R.id.news_time);
        // Time is formatted separately as a 24-hour clock in the English locale, so 2:05 PM shows
        // as 14:05 with Latin digits whatever the app language.
        time.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format
                (selectedNews.creationDate));

        shortDesc = (TextView) rootView.findViewById(R.id.news_short_desc);
        shortDesc.setText(selectedNews.shortDesc);

        longDesc = (TextView) rootView.findViewById(R.id.news_long_desc);
        longDesc.setText(selectedNews.longDesc);


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Create the Intent.
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    final Intent shareIntent = new Intent();
                    // The on-screen drawable is turned into a local Uri so the picture can travel
                    // as a stream; if that conversion throws, the catch below handles it.
                    uris.add(BaseMapActivity.getLocalBitmapUri(getActivity(), photo.getDrawable()));
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title.getText());
                    // The text body is the title, then date and time on one line, then the short
                    // and long descriptions, each on its own line.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            title.getText() + "\n" +
                                    date.getText() + " " + time.getText() + "\n" +
                                    shortDesc.getText() + "\n" +
                                    longDesc.getText());
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // A wildcard type is used because the intent carries both an image stream and
                    // plain text.
                    shareIntent.setType("*/*");
                    // Any exception while building or launching the share is logged and told.
                    startActivity(Intent.createChooser(shareIntent, "Share news to.."));
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.getInstance().showMessageDialog((AppCompatActivity) getActivity(), R.string.error_title,
                            R.string.something_went_wrong_message, -1, R.string.back_button, 0);
                }
            }
        });

        return rootView;
    }

}
