/*
 * Card that shows an artist, or one of its performances, with title, stage, day, timing text, an
 * image and a favorite button. Child views are looked up once inflation finishes, and the hosting
 * context's class name then decides whether the day and the favorite button appear. bind fills the
 * texts and loads an image URL sized to the measured width; when bind runs before the view is
 * measured, onSizeChanged loads the image for the last bound artist, and mImageLoaded keeps that
 * from happening twice. getImageSize lets subclasses choose which measured side sizes the image.
 */
package com.briterio.performers.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.novemberfive.android.application.util.ScreenUtils;
import co.novemberfive.android.collections.bindable.view.IBindableView;
import co.novemberfive.android.orm.type.ISO8601Date;
import co.novemberfive.android.ui.util.ViewUtilsKt;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreActivity;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArtistView extends FrameLayout implements IBindableView<ArtistViewData> {
	private BookmarkPerformanceButton btnFavorite;
	private ImageView imgArtist;
	private TextView txtTitle;
	private TextView txtStage;
	private TextView txtSeparator;
	private TextView txtDay;
	private TextView txtInfo;

	/**
	 * Last bound artist, kept so onSizeChanged can load its image once a size is known.
	 */
	private Artist mArtist;

	private SimpleDateFormat mDateFormat;
	private SimpleDateFormat mDayOfWeekFormat;
	/**
	 * Cleared by each bind and set once an image load has been issued for the current artist;
	 * onSizeChanged loads only while it is false.
	 */
	private boolean mImageLoaded = false;
	/**
	 * -1 means no size has been measured yet; bind tests for this value.
	 */
	private int mWidthWithMargin = -1;
	/**
	 * Image width from getImageSize, -1 until measured; bind loads the artist URL only after this
	 * is set.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	/**
	 * Both flags are cleared by injectViews from the hosting context's class name and then
	 * respected by bind.
	 */
	private boolean mViewHasDay = true;
	private boolean mViewHasFavorite = true;

	public ArtistView(Context context) {
		super(context);
		init(context, null);
	}

	public ArtistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// When the app's current locale starts with "de", the day number is followed by a dot, as
		// German dates are written.
		mDateFormat = new SimpleDateFormat(CoreApp.from(getContext()).getCurrentLocale().startsWith("de") ? "EEE, d. MMM" : "EEE, d MMM", Locale.getDefault());
        mDayOfWeekFormat = new SimpleDateFormat("EEE", Locale.getDefault());

		setClickable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		injectViews();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = getImageSize(w,h);
		// A 20dp margin is added to the requested image width: on a 2x screen a 300px width asks
		// for a 340px image.
		float margin = ScreenUtils.dp2px(getContext(), 20);
		mWidthWithMargin = (int) (mWidth + margin);

		// Only when an artist is bound and no image load has been started for it since the last
		// bind.
		if (mArtist != null && !mImageLoaded) {
			String url;
			if (mArtist.lineup_image != null)
				url = mArtist.lineup_image.getUrl(mWidthWithMargin);
			else
				url = null;

			if(url == null)
				Picasso.get().load(R.drawable.img_thumbs_artist_huge).into(imgArtist);
			else {
				// Drops any pending request on this ImageView so an older load can't land after
				// the new one.
				Picasso.get().cancelRequest(imgArtist);
				Picasso.get().load(url).placeholder(R.drawable.img_thumbs_artist_huge).error(R.drawable.img_thumbs_artist_huge).into(imgArtist);
			}
			mImageLoaded = true;
		}
	}

	public ImageView getArtistImageView() {
		return imgArtist;
	}

	private void injectViews() {
		btnFavorite = butterknife.ButterKnife.findById(this, R.id.btn_favorite);
		if (btnFavorite != null) {
			btnFavorite.setTransitionName("favoritebutton");
		}
		imgArtist = butterknife.ButterKnife.findById(this, R.id.img_artist);
		txtTitle = butterknife.ButterKnife.findById(this, R.id.txt_title);
		txtStage = butterknife.ButterKnife.findById(this, R.id.txt_stage);
		txtSeparator = butterknife.ButterKnife.findById(this, R.id.txt_separator);
		txtDay = butterknife.ButterKnife.findById(this, R.id.txt_day);
		txtInfo = butterknife.ButterKnife.findById(this, R.id.txt_info);

		Context baseContext = getContext();
		// Unwrap non-activity wrappers to find the hosting screen's class
		if (baseContext instanceof ContextWrapper && !(baseContext instanceof Activity)) {
			baseContext = ((ContextWrapper) baseContext).getBaseContext();
		}
		String screenClassName = baseContext.getClass().getName();

		// Plain substring tests on the fully qualified class name, so a match in a package segment
		// counts too; line-up screens drop the day and keep the title on one line.
		if (screenClassName.contains("lineup")) {
			mViewHasDay = false;

			if (txtDay != null)
				txtDay.setVisibility(View.GONE);

			if (txtTitle != null)
				txtTitle.setSingleLine(true);
		}
		if (screenClassName.contains("ArtistDetail")) {
			mViewHasFavorite = false;
			if (btnFavorite != null)
				btnFavorite.setVisibility(GONE);
		}
	}

	@Override
	public void bind(ArtistViewData data) {
		String artistName = null;

		String stageName = null;
		String artistImage = null;

		String timeString = null;
		String date = null;
		Performance performance = null;

		// Artist-only data never gets a favorite: the button is detached from its parent before
		// the null check, and with btnFavorite null every later bind skips the favorite handling.
		if (data instanceof ArtistViewArtistData) {
			mArtist = ((ArtistViewArtistData) data).getArtist();

			if (btnFavorite != null) {
				((ViewGroup) btnFavorite.getParent()).removeView(btnFavorite);
				btnFavorite = null;
			}
			if (mArtist == null)
				return;
		}
		else if (data instanceof ArtistViewPerformanceData) {
			performance = ((ArtistViewPerformanceData) data).getPerformance();

			// Without an artist link the view keeps whatever the previous bind showed.
			if (performance.artist == null)
				return;
			mArtist = performance.artist.get();
		}
		else {
			return;
		}

		EditionDate day = null;

		if (performance != null) {
			// Look up the edition day of the performance
			day = DataProviders.from(getContext())
					.get(EditionDataProvider.class)
					.findEditionDate(performance.edition_day_id);
		}


		// Reset before the URL step so that, if no size is known yet, onSizeChanged loads this
		// artist's image.
		mImageLoaded = false;

		// A performance's own name wins over the artist's; a missing artist name becomes an empty
		// title.
		if (performance != null && !TextUtils.isEmpty(performance.name)) {
			artistName = performance.name.trim();
		} else if (mArtist != null) {
			artistName = mArtist.name != null ? mArtist.name.trim() : "";
		}

		if (performance != null) {
			if (performance.stage != null && performance.stage.get() != null) {
				stageName = performance.stage.get().name;
			}

			// Equal start and end times mean no timing text, and the text also needs the day's
			// time zone.
			if (!TextUtils.equals(performance.start_time, performance.end_time)) {
				if (day != null)
					timeString = performance.getFormattedTimingInfo(getContext(), day.time_zone);
			}

			// The card date comes from the parsed start time; if parsing fails the day's own name
			// is shown instead.
			if (day != null && performance.start_time != null) {
                try {
                    Date startDate = ISO8601Date.ISO8601.toCalendar(performance.start_time).getTime();

                    String dayOfWeek = mDayOfWeekFormat.format(startDate);
                    date = mDateFormat.format(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = day.name;
                }
            }

		}

		// Only asks for a URL once the width with margin is known.
		if (mWidthWithMargin != -1) {
			if (mArtist != null && mArtist.lineup_image != null)
				artistImage = mArtist.lineup_image.getUrl(mWidthWithMargin);
		}

		// The activity behind any wrapper of the context, so a wrapped activity context still finds its screen
		Activity activity = ViewUtilsKt.getActivity(this);
		// The favorite button stays visible only inside a CoreActivity with a fragment in
		// R.id.content, for performance data, and unless injectViews cleared mViewHasFavorite.
		if (activity instanceof CoreActivity) {
			Fragment fragment = ((CoreActivity)activity).getSupportFragmentManager().findFragmentById(R.id.content);
			if (fragment != null) {
				String screenClassName = fragment.getClass().getName();

				// Tracking info is the performance name for fragments whose class names contain
				// lineup, ProfileFragment or calendar.
				if (btnFavorite != null) {
					if (performance != null) {
						if (screenClassName.contains("lineup")) {
							btnFavorite.setTrackingInfo(performance.name);
						}
						if (screenClassName.contains("ProfileFragment")) {
							btnFavorite.setTrackingInfo(performance.name);
						}
						if (screenClassName.contains("calendar")) {
							btnFavorite.setTrackingInfo(performance.name);
						}


						if (mViewHasFavorite) {
							btnFavorite.setVisibility(View.VISIBLE);
							btnFavorite.bind(performance);
						}
						else
							btnFavorite.setVisibility(GONE);
					}
					else {
						btnFavorite.setVisibility(View.GONE);
					}
				}
			}
			else {
				if (btnFavorite != null)
					btnFavorite.setVisibility(View.GONE);
			}
		}
		else {
			if (btnFavorite != null)
				btnFavorite.setVisibility(View.GONE);
		}

		// txtTitle is used without a null check, so every layout for this view must contain
		// txt_title.
		txtTitle.setText(artistName);

		if (txtStage != null) {
			if (!TextUtils.isEmpty(stageName)) {
				txtStage.setSingleLine(true);
				txtStage.setText(stageName);
				txtStage.setVisibility(View.VISIBLE);
			}
			else {
				txtStage.setVisibility(View.GONE);
			}
		}

		if (txtDay != null) {
			if (TextUtils.isEmpty(date) || !mViewHasDay)
				txtDay.setVisibility(View.GONE);
			else {
				txtDay.setVisibility(View.VISIBLE);
				txtDay.setText(date);
			}

		}

		if (txtSeparator != null) {
			// The separator needs a stage name and something after it: timing text or a shown day.
			// Stage "Main" with no timing and a hidden day hides it.
			if (TextUtils.isEmpty(stageName) || (TextUtils.isEmpty(timeString) && (TextUtils.isEmpty(date) || !mViewHasDay)))
				txtSeparator.setVisibility(View.GONE);
			else
				txtSeparator.setVisibility(View.VISIBLE);
		}

		if (txtInfo != null) {
			if (!TextUtils.isEmpty(timeString)) {
				// Compact layouts without stage, day or separator views fold them into txtInfo:
				// stage S, day text D and timing T give S, the stage-time separator string, "D "
				// and then "T ".
				if (txtDay == null && txtSeparator == null && txtStage == null) {
					String newTimeString = "";

					if (!TextUtils.isEmpty(stageName)) {
						newTimeString += stageName;
					}
					if (!TextUtils.isEmpty(stageName)) {
						newTimeString += getContext().getString(R.string.general_separator_stage_time);
					}
					if (!TextUtils.isEmpty(date) && mViewHasDay) {
						newTimeString += date + " ";
					}
					timeString = newTimeString + timeString + " ";

				}
				txtInfo.setText(timeString);
				txtInfo.setVisibility(View.VISIBLE);
			}
			else {
				txtInfo.setVisibility(View.GONE);
			}
		}

		// Otherwise the placeholder is shown and mImageLoaded stays false, so a later size change
		// can still load the artist image.
		if (mWidth != -1 && artistImage != null) {
			Picasso.get().load(artistImage).placeholder(R.drawable.img_thumbs_artist_huge).error(R.drawable.img_thumbs_artist_huge).into(imgArtist);
			mImageLoaded = true;
		}
		else {
			Picasso.get().load(R.drawable.img_thumbs_artist_huge).into(imgArtist);
		}
	}

	public BookmarkPerformanceButton getFavoriteBtn() {
		return btnFavorite;
	}

	public TextView getTxtTitle() {
		return txtTitle;
	}

	/**
	 * Uses the width; subclasses can return a size derived from the height instead.
	 */
	protected int getImageSize(int w, int h) {
		return w;
	}

}
