/*
 * Builds the news panel for the floating side window. A static factory inflates a fresh layout and
 * wires a two-tab RadioGroup to one ListAdapter that switches between the game news list and the
 * platform news list. The tab listener restyles both tabs and flips the adapter's mode. The item
 * click listener reads the same checked tab to decide whether to push an in-window web page or
 * start an external view intent with session parameters added. Back and close clicks hand control
 * back to WindowHomePage. containerView is static, so each getInstance call replaces the previous
 * panel's view.
 */
package com.u2.sdk.sideview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.MainfragmentResult;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.SizeUtils;
import com.u2.sdk.view.U2XImage;

import java.util.ArrayList;
import java.util.List;

public class WindowActivity implements View.OnClickListener {
    private final ImageView back;
    private final TextView close;
    private ListView activity_list;
    /**
     * Both lists are replaced in the constructor, so these initial empty lists only matter until
     * construction finishes.
     */
    private List<MainfragmentResult.CBean.NewsBean> datas = new ArrayList<>();
    private List<MainfragmentResult.CBean.NewsBeanX> platformDatas = new ArrayList<>();
    /**
     * Static and assigned by the constructor, so it always holds the view of the most recently
     * built panel, which is what getInstance returns.
     */
    private static LinearLayout containerView;
    private final LayoutInflater inflater;
    private final Context mContext;
    private ListAdapter adapter;
    private RadioGroup newsTabs;
    private RadioButton gameNewsTab;
    private RadioButton platformNewsTab;

    private static WindowActivity windowActivity;

    /**
     * Both branches clear nothing that matters and then build a new instance. The constructor
     * assigns containerView as a side effect, which is why the method can return it right after
     * construction. A previously returned view is no longer referenced here.
     */
    public static LinearLayout getInstance(Context context, List<MainfragmentResult.CBean.NewsBean> datas, List<MainfragmentResult.CBean.NewsBeanX> platformDatas) {
        if (null == containerView) {
            windowActivity = new WindowActivity(context, datas, platformDatas);
        } else {
            windowActivity = null;
            containerView = null;
            windowActivity = new WindowActivity(context, datas, platformDatas);
        }
        return containerView;
    }

    /**
     * Null lists become empty ones, so getCount returns 0 and no later size or get call meets
     * null. The layout must be inflated before any findViewById call and before init, which looks
     * up further views inside it.
     */
    WindowActivity(Context mContext, List<MainfragmentResult.CBean.NewsBean> datas, List<MainfragmentResult.CBean.NewsBeanX> platformDatas) {
        this.mContext = mContext;
        this.datas = datas == null ? new ArrayList<>() : datas;
        this.platformDatas = platformDatas == null ? new ArrayList<>() : platformDatas;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_activity"), null);
        close = containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    private void init() {
        activity_list = containerView.findViewById(MResource.getIdByName(mContext, "id", "activity_list"));
        adapter = new ListAdapter();
        activity_list.setAdapter(adapter);
        // The listener reads newsTabs and its tabs only when an item is clicked. By then init has
        // assigned them further down.
        activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (newsTabs.getCheckedRadioButtonId() == gameNewsTab.getId()) {
                    // Position i indexes the same list the adapter is showing, because the tab
                    // listener switches the adapter mode together with the checked tab.
                    MainfragmentResult.CBean.NewsBean newsBean = datas.get(i);
                    if (newsBean != null) {
                        WindowHomePage.addView(WindowWeb.getInstance(mContext, newsBean.getPost_title(), newsBean.getOpenurl()));
                    }
                } else {
                    MainfragmentResult.CBean.NewsBean newsBean = platformDatas.get(i);
                    if (newsBean != null) {
                        Intent action = new Intent();
                        action.setAction(Intent.ACTION_VIEW);
                        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String url = newsBean.getPost_source();
                        // append the user's session parameters to the platform page url
                        String par = "px=" + U2CloudTool.username + "&py=" + U2CloudTool.token + "&pz=" + U2SDKService.agentId;
                        // For example, "a?b=1" becomes "a?b=1&px=...", "a?b=1&" gets the
                        // parameters appended directly, and "a" becomes "a?px=...", so exactly one
                        // separator precedes the parameters.
                        if (url.contains("?")) {
                            if (url.endsWith("&")) {
                                url = url + par;
                            } else {
                                url = url + "&" + par;
                            }
                        } else {
                            url = url + "?" + par;
                        }
                        action.setData(Uri.parse(url));
                        // FLAG_ACTIVITY_NEW_TASK is added above because mContext may not be an
                        // Activity, and starting an activity from such a context needs a new task.
                        mContext.startActivity(action);
                    }
                }
            }
        });
        newsTabs = containerView.findViewById(MResource.getIdByName(mContext, "id", "radG"));
        // Clipping to the outline keeps the rounded tab backgrounds from drawing past the group's
        // own shape.
        newsTabs.setClipToOutline(true);
        gameNewsTab = containerView.findViewById(MResource.getIdByName(mContext, "id", "rad1"));
        platformNewsTab = containerView.findViewById(MResource.getIdByName(mContext, "id", "rad2"));
        // The two drawables are shared by both tabs. The listener swaps which tab holds which
        // drawable on each change.
        GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setCornerRadius(SizeUtils.dp2px(mContext, 38.0F));
        selectedBackground.setColor(Color.parseColor("#2697FC"));
        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setCornerRadius(SizeUtils.dp2px(mContext, 38.0F));
        normalBackground.setColor(Color.parseColor("#F6F6F6"));
        newsTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == gameNewsTab.getId()) {
                    gameNewsTab.setBackground(selectedBackground);
                    gameNewsTab.setTextColor(Color.parseColor("#ffffff"));
                    platformNewsTab.setBackground(normalBackground);
                    platformNewsTab.setTextColor(Color.parseColor("#666666"));
                    adapter.setDatas(false);
                }
                if (i == platformNewsTab.getId()) {
                    platformNewsTab.setBackground(selectedBackground);
                    gameNewsTab.setBackground(normalBackground);
                    platformNewsTab.setTextColor(Color.parseColor("#ffffff"));
                    gameNewsTab.setTextColor(Color.parseColor("#666666"));
                    adapter.setDatas(true);
                }
            }
        });
        // Checking the game tab fires the listener above, which applies the initial styling and
        // puts the adapter in game mode. It must therefore come after both the adapter and the
        // listener are set.
        newsTabs.check(gameNewsTab.getId());
    }

    @Override
    public void onClick(View v) {
        // Back only removes this panel through WindowHomePage, while close calls WindowHomePage's
        // method that hides the window and shows the float.
        if (back.getId() == v.getId()) {
            WindowHomePage.remove();
        }
        if (close.getId() == v.getId()) {
            WindowHomePage.GoneViewshowFloat();
        }
    }

    /**
     * A single adapter serves both tabs. isPlatform picks the backing list for the count, the
     * items and the row layout.
     */
    class ListAdapter extends BaseAdapter {
        private boolean isPlatform = false;

        @Override
        public int getCount() {
            // Count and items come from whichever list is active, so switching mode changes both
            // consistently after notifyDataSetChanged.
            return (isPlatform ? platformDatas : datas).size();
        }

        @Override
        public Object getItem(int position) {
            return (isPlatform ? platformDatas : datas).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Platform rows are built in code on every call, and convertView is never reused. With
            // margins equal to 1dp, the image gets 20dp side margins, 10dp top and bottom margins
            // and a 12dp corner radius.
            if (isPlatform) {
                int margins = SizeUtils.dp2px(mContext, 1.0F);
                FrameLayout frame = new FrameLayout(mContext);
                frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                U2XImage image = new U2XImage(mContext);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setAdjustViewBounds(true);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margins * 20, margins * 10, margins * 20, margins * 10);
                image.setCornerRadius(margins * 12);
                image.setImageFromUrl(platformDatas.get(position).getSmeta().getThumb());
                frame.addView(image, lp);
                return frame;
            }
            // Game rows are inflated fresh from the item layout on every call and show the post
            // title and date.
            MainfragmentResult.CBean.NewsBean newsBean = datas.get(position);
            View inflate = View.inflate(mContext, MResource.getIdByName(mContext, "layout", "u2_item_activity"), null);
            TextView title = inflate.findViewById(MResource.getIdByName(mContext, "id", "title"));
            title.setText(newsBean.getPost_title());
            TextView time = inflate.findViewById(MResource.getIdByName(mContext, "id", "time"));
            time.setText(newsBean.getPost_date());
            return inflate;
        }

        /**
         * notifyDataSetChanged makes the ListView call getCount and getView again against the
         * newly selected list.
         */
        public void setDatas(boolean isPlatform) {
            this.isPlatform = isPlatform;
            notifyDataSetChanged();
        }
    }
}
