/*
 * Builds a home screen from the hs05 layout and from data kept by HSBaseActivity: menuList,
 * appBarList and mapComponentProperties, none of which this class sets. Both doParse hooks answer
 * true. The three create methods fill the views that onCreate binds, so those views must be bound
 * before any of them runs. Main items become rows in a ListView through HS05Adapter, and app bar
 * items become equal-width text buttons. Both kinds of item open their component through
 * openComponent with the item's action fields.
 */
package net.dravafen.velderia.components.homescreen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import net.dravafen.velderia.baselibrary.HomeComponentProperties;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.baselibrary.TextUtils;
import net.dravafen.velderia.customviews.PTextView;
import net.dravafen.velderia.utils.Utils;

/**
 * Home screen with a header, the main items as a list of rows (HS05Adapter) and the app bar items
 * as buttons along the bottom. A tapped item opens its component.
 */
public class HS05 extends HSBaseActivity {

    private ImageView ivHSBackground;
    private ImageView ivHeader;
    private TextView tvHeader;
    private ListView lvMainItems;
    private FrameLayout flAppBar;
    private ImageView ivAppBar;
    private LinearLayout llAppBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs05);
        // findViewById only works after setContentView, and the create methods dereference every
        // one of these fields, so this binding has to happen first.
        ivHSBackground = findViewById(R.id.ivHSBackground);
        ivHeader = findViewById(R.id.ivHeader);
        tvHeader = findViewById(R.id.tvHeader);
        lvMainItems = findViewById(R.id.lvMainItems);
        flAppBar = findViewById(R.id.flAppBar);
        ivAppBar = findViewById(R.id.ivAppBar);
        llAppBar = findViewById(R.id.llAppBar);
    }

    @Override
    protected boolean doParseMainItems() {
        return true;
    }

    @Override
    protected boolean doParseAppBarItems() {
        return true;
    }

    @Override
    protected void createComponentUI() {
        // The header's text, colour and visibility come from the shared HomeComponentProperties.
        // Its size comes from layoutHeights: 20 on phones and 24 on tablets, and one-argument
        // setTextSize reads it as sp.
        HomeComponentProperties properties = HomeComponentProperties.getInstance();
        tvHeader.setText(properties.getHeaderTitle());
        tvHeader.setTextColor(properties.getHeaderTextColor());
        tvHeader.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());
        tvHeader.setVisibility(properties.getHeadertextVisibility());
        setHeaderBackgroundImage(ivHeader);
        setBackGroundImage(ivHSBackground);
    }

    @Override
    protected void createMainItemsUI() {
        ArrayList<HS05Data> arrMenuData = new ArrayList<HS05Data>();
        // One row per item, in menuList order, with no sub-caption and bgImage as the row icon.
        // Because the rows keep that order, a row's position is also its index in menuList.
        for (MenuList item : menuList) {
            arrMenuData.add(new HS05Data(item.caption, null, item.bgImage));
        }
        // Lining is "Gradient" (the default) or "Alternating"; LiningOpacity is the alpha step
        // between rows.
        String lining = Utils.getKeyValue(mapComponentProperties, "Lining", HS05Adapter.ADAPTER_CASCADING);
        // When LiningOpacity is absent the string "10" is parsed, so the alpha step between rows
        // is 10.
        int liningOpacity = TextUtils.parseStringToInt(Utils.getKeyValue(mapComponentProperties, "LiningOpacity", "10"), 10);
        String itemBG = Utils.getKeyValue(mapComponentProperties, "MainsectionCaptionBackground", "");
        // "#ffffff" is the fallback colour given for the button text colour.
        int textColor = TextUtils.parseStringToColor(HomeComponentProperties.getInstance().getButtonTextColor(), "#ffffff");
        lvMainItems.setAdapter(new HS05Adapter(this, R.layout.hs05_item, arrMenuData, lining, itemBG, textColor, liningOpacity));
        lvMainItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because arrMenuData was filled from menuList in the same order, one row
                // per item.
                MenuList item = menuList.get(position);
                openComponent(thisContext, item.caption, item.action, item.actionParams, item.internalLink, item.xmlFile);
            }
        });
    }

    @Override
    protected void createAppBarItemsUI() {
        // With no app bar items the whole bar frame is hidden, and its footer background is never
        // set.
        if (appBarList.size() == 0) {
            flAppBar.setVisibility(View.GONE);
            return;
        }
        setFooterBackgroundImage(ivAppBar);
        // final so the anonymous click listener can capture this item.
        for (final MenuList item : appBarList) {
            PTextView tvItem = new PTextView(this);
            tvItem.setText(item.caption);
            tvItem.setTextColor(TextUtils.parseStringToColor(item.textColor, "#ffffff"));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openComponent(thisContext, item.caption, item.action, item.actionParams, item.internalLink, item.xmlFile);
                }
            });
            // Width 0 with weight 1 gives every button an equal share of a horizontal bar; with
            // three items, each takes a third of its width.
            llAppBar.addView(tvItem, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The image-loading callbacks are left empty; this screen reacts to none of them.
     */
    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onLoadingComplete(Bitmap bmpOriginal, int width, int height) {

    }

    @Override
    public void onLoadingFailed(GlideException failReason, Object imageUri, Target view, boolean boolIsCallFromGotoHome, ImageView imageView) {

    }
}
