/*
 * Binds a list of HS05Data menu entries to home-screen rows, giving each row a caption, an
 * optional sub-caption, a background colour, an optional icon and an overlay frame. The
 * constructor works out the shared settings once: the text and background colours, the font sizes,
 * the layout params sized from the icon size, and the overlay pattern for the current orientation.
 * getView then applies them to each row it inflates or reuses. In cascading mode the overlay
 * darkens row by row. Otherwise the overlay is shown or hidden by a repeating pattern indexed by
 * position. Icons load asynchronously through GlideLib, with this adapter as the listener.
 */
package net.dravafen.velderia.components.homescreen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.customviews.PTextView;
import net.dravafen.velderia.glide.GlideLib;
import net.dravafen.velderia.glide.GlideListener;
import net.dravafen.velderia.utils.ColorUtils;
import net.dravafen.velderia.utils.FileUtils;
import net.dravafen.velderia.utils.Utils;

class HS05Adapter extends ArrayAdapter<HS05Data> implements GlideListener {

	/**
	 * Mode names are compared to adapterType ignoring case in getView, and any value other than
	 * "Gradient" uses the alternating pattern.
	 */
	public static final String ADAPTER_ALTERNATIVE  = "Alternating";
	public static final String ADAPTER_CASCADING = "Gradient";
	/**
	 * Base colour of the cascading overlay; ColorUtils applies the per-row opacity to it.
	 */
	private static final String overlayColor = "#000000";

	private Context mContext;
	private List<HS05Data> arrMenuData;
	private String adapterType = ADAPTER_CASCADING;

	private int textcolor;
	/**
	 * Visibility patterns applied to the overlay by position modulo their length: portrait hides
	 * every even row, and landscape repeats hidden, shown, shown, hidden, so position 5 gives 5 %
	 * 4 = 1, which is VISIBLE.
	 */
	private int[] arrAlternateVisibility, arrAlternateLandscape = {View.INVISIBLE,
		View.VISIBLE, View.VISIBLE, View.INVISIBLE}, arrAlternatePortrait = {View.INVISIBLE, View.VISIBLE};
	/**
	 * One params object of each kind is shared by every row, so rows and icons all get the same
	 * size.
	 */
	private ViewGroup.LayoutParams iconParam,layoutParam;
	private Drawable itemBgDrawable;
	private int menuItembgColor;
	private int captionFontSize = PapyrusConst.layoutHeights.getMenuFontSize();
	/**
	 * Integer truncation of three quarters of the caption size, so a caption size of 18 gives 13.
	 */
	private int subCaptionFontSize = (int)(captionFontSize*0.75);

	/**
	 * Opacity step added per row position in cascading mode.
	 */
	private int incrOpacity;
	private int resourceid;
	private LayoutInflater inflater;

	public HS05Adapter(Context context, int viewResourceId, List<HS05Data> arrMenuData, String adapterType,
					   String itemBG, int textColor, int liningOpacity) {

		super(context, viewResourceId, arrMenuData);
		this.mContext = context;
		this.resourceid = viewResourceId;
		this.arrMenuData = arrMenuData;
		incrOpacity=liningOpacity;
		// A null or empty type falls back to cascading.
		if (adapterType == null || adapterType.equals("")) {
			adapterType = ADAPTER_CASCADING;
		}
		// Orientation is sampled only when setAlternateColor runs, so the pattern matches the
		// orientation at construction unless it is called again.
		setAlternateColor();
		this.adapterType = adapterType;
		this.textcolor = textColor;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// itemBG must not be null. A "#" color gets opacity 200; anything else leaves the row
		// background transparent.
		if(itemBG.startsWith("#"))
			this.menuItembgColor = Color.parseColor(ColorUtils.getColorWithOpacity(200,itemBG));
		else
			this.menuItembgColor = Color.TRANSPARENT;

		// The icon size sets both the square icon and the row height.
		int iconSize = PapyrusConst.layoutHeights.getHS05IconSize();
		this.iconParam = new RelativeLayout.LayoutParams(iconSize,iconSize);
		this.layoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
	}
	public void setAlternateColor()
	{
		// Portrait picks the two-step pattern; every other orientation picks the four-step one.
		if (mContext.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
			arrAlternateVisibility = arrAlternatePortrait;
		else
			arrAlternateVisibility = arrAlternateLandscape;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HS05Data menuData = arrMenuData.get(position);
		if (convertView == null) {
			// Inflating with a null parent ignores the root layout params from the XML, so the
			// container height is set explicitly below.
			convertView = inflater.inflate(resourceid, null);
		}

		ImageView ivBackground = convertView.findViewById(R.id.ivBackground);
		ImageView ivIcon = convertView.findViewById(R.id.ivIcon);
		PTextView tvCaption = convertView.findViewById(R.id.tvCaption);
			tvCaption.setTypeFace(Typeface.BOLD);
		PTextView tvSubCaption = convertView.findViewById(R.id.tvSubCaption);
			tvSubCaption.setTypeFace(Typeface.NORMAL);
		FrameLayout flAlternateColors = convertView.findViewById(R.id.falternateColors);
		// Every row container is forced to the icon height.
		convertView.findViewById(R.id.rlItemContainer).setLayoutParams(layoutParam);

		tvCaption.setTextSize(captionFontSize);
		tvSubCaption.setTextSize(subCaptionFontSize);
		ivBackground.setBackgroundColor(menuItembgColor);
		ivBackground.setImageDrawable(this.itemBgDrawable);

		// Without a sub-caption the caption may wrap to two lines; with one, each text gets a
		// single line.
		if (menuData.getSubCaption() == null || menuData.getSubCaption().equals("")) {
			tvSubCaption.setVisibility(View.GONE);
			tvCaption.setMaxLines(2);
		}
		else {
			tvSubCaption.setVisibility(View.VISIBLE);
			tvSubCaption.setText(menuData.getSubCaption());
			tvCaption.setMaxLines(1);
		}
		tvCaption.setText(menuData.getCaption());
		tvCaption.setTextColor(this.textcolor);
		tvSubCaption.setText(menuData.getSubCaption());
		tvSubCaption.setTextColor(this.textcolor);

		// Opacity is incrOpacity * position + 16, so a step of 10 at position 3 passes 46 to
		// getColorWithOpacity on black.
		if(adapterType.equalsIgnoreCase(ADAPTER_CASCADING)) {
			int cascadingValue=incrOpacity*(position+1);
			Utils.Logd("cascading","cascading value"+cascadingValue+" position:"+(position+1));
			// Overlay darkens a little more with every row
			flAlternateColors.setBackgroundColor(Color.parseColor(ColorUtils.getColorWithOpacity(incrOpacity*position+16,overlayColor)));
		}
		else
			flAlternateColors.setVisibility(arrAlternateVisibility[position % arrAlternateVisibility.length]);

		if (menuData.getIconImageVisibility()) {
			ivIcon.setVisibility(View.VISIBLE);
			ivIcon.setLayoutParams(iconParam);
			String strIconImagePath = FileUtils.getContentPath(mContext, menuData.getIconImage());
			File file = new File(strIconImagePath.replace("file://", ""));
			new GlideLib(mContext,file,PapyrusConst.SCREEN_WIDTH,null).loadImageInto(ivIcon, this);
		} else {
			ivIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * The three listener callbacks are empty, so the result of an icon load does not change the
	 * row.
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
