/*
 * LvOneCikanlarAdapter binds Page items into list rows and routes taps on a row. Each row shows a
 * thumbnail, ribbon, price icon, title, description and a post-dated overlay. A tap either opens
 * the item or, when isIzleyeceklerim is on, toggles that position's checked flag in trackList and
 * reports through multiSelectListener whether any entry is checked. Opening a program or course
 * first fetches its data with NetworkManager, parses it with Gson and a custom deserializer, then
 * starts the matching detail or survey activity. trackList is indexed by the same position as the
 * adapter's own items, so the two lists must stay aligned.
 */
package com.sysabex.akademi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.sysabex.akademi.AnketActivity;
import com.sysabex.akademi.App;
import com.sysabex.akademi.EgitimDetayActivity;
import com.sysabex.akademi.EgitimListActivity;
import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.ProgramDetayActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.EntityType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.EgitimOnlyResponseDeserializer;
import com.sysabex.akademi.gson.ProgramOnlyResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.MultiSelectListener;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.EgitimOnlyResponse;
import com.sysabex.akademi.models.Page;
import com.sysabex.akademi.models.ProgramOnlyResponse;
import com.sysabex.akademi.models.Tag;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.SysabexDialog;
import com.sysabex.akademi.util.UcretUtil;
import com.sysabex.akademi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LvOneCikanlarAdapter extends ArrayAdapter<Page>
{

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups; it is stored as
	 * the row's tag.
	 */
	static class ViewHolder
	{
		ImageView imgContentListThumbnail;
		TextView txtContentListTitle;
		TextView txtContentListDescription;
		ImageView imgContentListDetail;
		ImageView imgContentListRibbon;
		ImageView imgTLIcon;
		ImageView imgCheckBoxItem;
		/**
		 * imgSandWatch is null-checked wherever it is used, so rows inflated from a layout without
		 * that view still bind.
		 */
		ImageView imgSandWatch;
	}

	private final LayoutInflater mLayoutInflater;

	private final int imageWidth;
	private final int imageHeight;
	/**
	 * When true, the price icon stays hidden for every row, even for items with an active price.
	 */
	private final boolean isPurcasedList;

	private final Activity activity;

	/**
	 * Replaced with a fresh dialog when the login prompt is shown, so it always refers to the last
	 * login dialog created.
	 */
	private SysabexDialog sysabexDialog;

	private MultiSelectListener multiSelectListener;

	/**
	 * Switches tap handling and row controls between opening items and multi-selection.
	 */
	private boolean isIzleyeceklerim;

	/**
	 * Checked state lives on these Page objects; getView and the click handler read it with the
	 * adapter position.
	 */
	private ArrayList<Page> trackList;

	public LvOneCikanlarAdapter(final Context context, boolean isPurcasedList, final Activity activity, ArrayList<Page> trackList)
	{
		super(context, R.layout.item_content_list);

		mLayoutInflater = LayoutInflater.from(context);

		// Converts 60dp and 40dp to pixels, truncating the float; at density 2.0 this gives 120 by
		// 80, at 1.5 it gives 90 by 60. These become the thumbnail request size.
		imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, context.getResources().getDisplayMetrics());
		imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, context.getResources().getDisplayMetrics());
		this.isPurcasedList = isPurcasedList;
		this.activity = activity;

		setIsIzleyeceklerim(false);
		
		setTrackList(trackList);

		sysabexDialog = new SysabexDialog(activity);

		try
		{
			// The listener is only set when the context implements MultiSelectListener; otherwise
			// it stays null and selection changes are not reported.
			multiSelectListener = (MultiSelectListener) context;
		} catch (ClassCastException e)
		{
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.item_content_list_onecikanlar, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.imgContentListThumbnail = (ImageView) convertView.findViewById(R.id.image_content_list_thumbnail);
			viewHolder.imgContentListRibbon = (ImageView) convertView.findViewById(R.id.image_content_list_ribbon);
			viewHolder.imgTLIcon = (ImageView) convertView.findViewById(R.id.image_tl_icon);
			viewHolder.txtContentListTitle = (TextView) convertView.findViewById(R.id.text_content_list_title);
			viewHolder.imgCheckBoxItem = (ImageView)  convertView.findViewById(R.id.image_check_box_item);
			viewHolder.imgContentListDetail = (ImageView) convertView.findViewById(R.id.image_content_list_detail);
			viewHolder.txtContentListDescription = (TextView) convertView.findViewById(R.id.text_content_list_description);
			viewHolder.imgSandWatch = (ImageView) convertView.findViewById(R.id.image_sandwatch);

			// The typeface is set only on inflation because it stays on the TextView when the row
			// is recycled.
			Fonts.setTypeface("BOLD", viewHolder.txtContentListTitle, getContext());

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every branch below sets or clears each view it touches, because a recycled row still
		// shows the previous item's state.
		final Page videoItem = getItem(position);

		if (videoItem.getPageThumbnailImage() != null)
		{
			// Prepends "http:" to the stored image url and asks for the pixel size; at density 2.0
			// the query is ?width=120&height=80.
			String url = "http:" + videoItem.getPageThumbnailImage().getUrl() + "?width=" + imageWidth + "&height=" + imageHeight;

			viewHolder.imgContentListThumbnail.setVisibility(View.VISIBLE);

			Picasso.with(getContext()).load(url).into(viewHolder.imgContentListThumbnail);

			List<Tag> tagList = videoItem.getTagList();

			if (tagList != null && tagList.size() > 0)
			{
				// A non-empty tag list goes to Utils.loadRibbon; an empty or null list hides the
				// ribbon.
				Utils.loadRibbon(tagList, viewHolder.imgContentListRibbon);
			}
			else
			{
				viewHolder.imgContentListRibbon.setVisibility(View.INVISIBLE);
			}
			
			// Survey and in-class course types replace whatever ribbon the tags chose, so their
			// icon wins over any tag ribbon.
			if(videoItem.getCourseType() == CourseType.SURVEY)
			{
				viewHolder.imgContentListRibbon.setVisibility(View.VISIBLE);
				viewHolder.imgContentListRibbon.setImageResource(R.drawable.ic_anket);
			}
			else if(videoItem.getCourseType() == CourseType.IN_CLASS)
			{
				viewHolder.imgContentListRibbon.setVisibility(View.VISIBLE);
				viewHolder.imgContentListRibbon.setImageResource(R.drawable.ic_ribbon_sinifici);
			}

			// The price icon needs a non-empty price list, an active price certificate from
			// UcretUtil, and a list that is not the purchased one.
			if (videoItem.getPagePriceList() != null && videoItem.getPagePriceList().size() > 0 && UcretUtil.isThereActivePagePriceCertificate(videoItem.getPagePriceList()) && !isPurcasedList)
			{
				viewHolder.imgTLIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.imgTLIcon.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Without a thumbnail, the ribbon and price icon are hidden too, so the course-type
			// ribbon and price icon only appear alongside a thumbnail.
			viewHolder.imgContentListThumbnail.setVisibility(View.INVISIBLE);
			viewHolder.imgContentListRibbon.setVisibility(View.INVISIBLE);
			viewHolder.imgTLIcon.setVisibility(View.INVISIBLE);
		}

		viewHolder.txtContentListTitle.setText(videoItem.getTitle());
		viewHolder.txtContentListDescription.setText(videoItem.getDescription());

		// A non-null summary replaces the full description set just above.
		if (videoItem.getSummaryDescription() != null)
		{
			viewHolder.txtContentListDescription.setText(videoItem.getSummaryDescription());
		}

		if (videoItem.isPostDated())
		{
			// Lays white at alpha 0x80 (about half) over the thumbnail to dim post-dated items.
			viewHolder.imgContentListThumbnail.setColorFilter(Color.parseColor("#80FFFFFF"));

			if (viewHolder.imgSandWatch != null)
			{
				viewHolder.imgSandWatch.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// a recycled row may still carry the post-dated overlay
			viewHolder.imgContentListThumbnail.clearColorFilter();

			if (viewHolder.imgSandWatch != null)
			{
				viewHolder.imgSandWatch.setVisibility(View.GONE);
			}
		}

		// The listener is replaced on every bind so it captures this position's item and position,
		// not those of the row's earlier item.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// This check comes before the login and mode checks, so an item without the NATIVE
				// channel type only shows an info dialog and cannot be selected either.
				if (!videoItem.getChannelTypes().contains("NATIVE")) {
					final SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
					sysabexDialog.setMessage(Utils.getPageManagerString("native.channeltypenotnative.message"));
					sysabexDialog.show();
					return;
				}

				// The login prompt is only shown inside EgitimListActivity; in other hosts a
				// missing user does not block opening or selecting.
				if (activity instanceof EgitimListActivity && App.getUser_2() == null)
				{
					sysabexDialog = new SysabexDialog(activity);
					sysabexDialog.setMessage(Utils.getPageManagerString("native.loginrequired.text"));
					sysabexDialog.setDialogListener(new SysabexDialogListener()
					{
						@Override
						public void OnPositive()
						{
							Intent intent = new Intent(activity, MainActivity.class);
							// NEW_TASK with CLEAR_TASK drops the whole back stack, so MainActivity
							// becomes the only screen; finish and the zero transition then close
							// the host without animation.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							activity.startActivity(intent);
							activity.finish();

							activity.overridePendingTransition(0, 0);
						}

						@Override
						public void OnNegative()
						{

						}
					});

					sysabexDialog.show();
				}
				else
				{
					
					if(! isIzleyeceklerim())
					{
						// Post-dated items show their planned start date instead of opening;
						// post-dated in-class courses skip this and open normally.
						if (videoItem.isPostDated() && videoItem.getCourseType() != CourseType.IN_CLASS)
						{
							SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.BILGI);
							sysabexDialog.setMessage(videoItem.getPlannedTrainingStartDateAndTimeFormatted() + " " + Utils.getPageManagerString("native.postdated.message"));
							sysabexDialog.show();
						}
						else if (videoItem.getContentType().equals(EntityType.PROGRAM))
						{
							// For id 42, attendee 7 on a tablet this builds
							// ...?programId=42&attendeeId=7&tabletSize=true. The attendee id is
							// added only when it is above zero.
							String url = activity.getString(R.string.ws_program_only) + "?programId=" + videoItem.getId();

							if (videoItem.getAttendeeId() != null && videoItem.getAttendeeId() > 0)
							{
								url += "&attendeeId=" + videoItem.getAttendeeId();
							}

							if (activity.getResources().getBoolean(R.bool.isTablet))
							{
								url += "&tabletSize=true";
							}

							new NetworkManager(activity).call(url, true, new NetworkListener()
							{
								@Override
								public void OnResponse(String result)
								{
									GsonBuilder builder = new GsonBuilder();
									builder.registerTypeAdapter(ProgramOnlyResponse.class, new ProgramOnlyResponseDeserializer());
									ProgramOnlyResponse programOnlyResponse = builder.create().fromJson(result, ProgramOnlyResponse.class);

									if (programOnlyResponse != null)
									{
										// An unsuccessful result and a success lacking the program
										// summary or current course both show the same error text.
										if (!programOnlyResponse.getResult().isSuccess())
										{
											SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
											sysabexDialog.setMessage(activity.getString(R.string.error_getprogramonlytask));
											sysabexDialog.show();
										}
										else if (programOnlyResponse.getData() == null || programOnlyResponse.getData().getProgramSummary() == null || programOnlyResponse.getData().getCurrentCourse() == null)
										{
											SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
											sysabexDialog.setMessage(activity.getString(R.string.error_getprogramonlytask));
											sysabexDialog.show();
										}
										else
										{
											Intent intent = new Intent(activity, ProgramDetayActivity.class);
											intent.putExtra("isFromPushNotification", false);
											intent.putExtra("PROGRAM_ONLY_OBJECT", programOnlyResponse.getData());
											intent.putExtra("COURSE_OBJECT", programOnlyResponse.getData().getCurrentCourse());
											intent.putExtra("VIDEO_ID", programOnlyResponse.getData().getVideoId());
											// The attendee id comes from the tapped list item, not
											// from the response.
											intent.putExtra("ATTENDEE_ID", videoItem.getAttendeeId());
											intent.putExtra("programSummaryId", programOnlyResponse.getData().getProgramSummary().getId());
											intent.putExtra("courseId", programOnlyResponse.getData().getCurrentCourse().getId());

											// The first intro is passed on only when its ribbon
											// type is not "PREVIEW"; otherwise
											// ProgramDetayActivity gets no INTRO_OBJECT.
											if (programOnlyResponse.getData().getProgramSummary().getIntros() != null && programOnlyResponse.getData().getProgramSummary().getIntros().size() > 0 && !programOnlyResponse.getData().getProgramSummary().getIntros().get(0).getIntroRibonType().equals("PREVIEW"))
											{
												intent.putExtra("INTRO_OBJECT", programOnlyResponse.getData().getProgramSummary().getIntros().get(0));
											}

											activity.startActivity(intent);

											activity.overridePendingTransition(0, 0);
										}
									}
								}

								@Override
								public void OnFail(Exception exception)
								{
								}
							}, null);
						}
						else if (videoItem.getContentType().equals(EntityType.COURSE))
						{
							// Unlike the program request, the attendee id is added whenever it is
							// non-null, including zero, under the name courseAttendeeId.
							String url = activity.getString(R.string.ws_egitim_only) + "?courseId=" + videoItem.getId();

							if (videoItem.getAttendeeId() != null)
							{
								url += "&courseAttendeeId=" + videoItem.getAttendeeId();
							}

							if (activity.getResources().getBoolean(R.bool.isTablet))
							{
								url += "&tabletSize=true";
							}

							new NetworkManager(activity).call(url, true, new NetworkListener()
							{
								@Override
								public void OnResponse(String result)
								{
									GsonBuilder builder = new GsonBuilder();
									builder.registerTypeAdapter(EgitimOnlyResponse.class, new EgitimOnlyResponseDeserializer());
									EgitimOnlyResponse egitimOnlyResponse = builder.create().fromJson(result, EgitimOnlyResponse.class);

									// As for programs, a failed or empty answer only shows the error.
									if (egitimOnlyResponse == null || !egitimOnlyResponse.getResult().isSuccess() || egitimOnlyResponse.getData() == null || egitimOnlyResponse.getData().getCurrentCourse() == null)
									{
										SysabexDialog sysabexDialog = new SysabexDialog(activity, SysabexDialogType.HATA);
										sysabexDialog.setMessage(activity.getString(R.string.error_getegitimonlytask));
										sysabexDialog.show();
										return;
									}

									// The id is taken from the response's current course, not from
									// the tapped item, and both target activities receive it as
									// courseId.
									Long courseId = egitimOnlyResponse.getData().getCurrentCourse().getId();

									// Survey courses open AnketActivity; every other course type
									// opens EgitimDetayActivity with the same extras.
									if (videoItem.getCourseType().equals(CourseType.SURVEY))
									{
										Intent intent = new Intent(activity, AnketActivity.class);
										intent.putExtra("isFromLogin", false);
										intent.putExtra("isFromPushNotification", false);
										intent.putExtra("EGITIM_ONLY_OBJECT", egitimOnlyResponse.getData());
										intent.putExtra("ATTENDEE_ID", videoItem.getAttendeeId());
										intent.putExtra("courseId", courseId);

										// Surveys start for a result with MainActivity.IS_FROM_SURVEY, so
										// the host activity's result handling sees when the survey
										// closes.
										activity.startActivityForResult(intent, MainActivity.IS_FROM_SURVEY);

										activity.overridePendingTransition(0, 0);
									}
									else
									{
										Intent intent = new Intent(activity, EgitimDetayActivity.class);
										intent.putExtra("isFromLogin", false);
										intent.putExtra("isFromPushNotification", false);
										intent.putExtra("EGITIM_ONLY_OBJECT", egitimOnlyResponse.getData());
										intent.putExtra("ATTENDEE_ID", videoItem.getAttendeeId());
										intent.putExtra("courseId", courseId);

										activity.startActivity(intent);

										activity.overridePendingTransition(0, 0);
									}
								}

								@Override
								public void OnFail(Exception exception)
								{
								}
							}, null);
						}
						
					}
					else
					{
						// Toggles this position's flag, reports whether any entry is still
						// checked, then redraws so the checkbox image follows the new state.
						if(trackList.size() > position)
						{
							boolean isChecked = ! trackList.get(position).isChecked();
							
							trackList.get(position).setChecked(isChecked);
							
							if(multiSelectListener != null)
							{
								multiSelectListener.OnSelected(isAtLeastOneChecked());
							}
							
							LvOneCikanlarAdapter.this.notifyDataSetChanged();
						}
					}
					
				}
			}
		});
		
		
				
		// Selection mode swaps the detail arrow for a checkbox whose image reflects trackList's
		// flag at this position; this read expects trackList to have an entry for every bound
		// position.
		if(isIzleyeceklerim())
		{
			viewHolder.imgCheckBoxItem.setVisibility(View.VISIBLE);
			viewHolder.imgContentListDetail.setVisibility(View.GONE);
			
			if(trackList.get(position).isChecked())
			{
				viewHolder.imgCheckBoxItem.setImageResource(R.drawable.btn_default_checkbox_checked);
			}
			else
			{
				viewHolder.imgCheckBoxItem.setImageResource(R.drawable.btn_default_checkbox_unchecked);
			}
			
		}
		else
		{
			// Only rows that are bound while selection mode is off get their flag cleared; entries
			// for rows not redrawn keep their flag until they are bound again.
			viewHolder.imgCheckBoxItem.setVisibility(View.GONE);
			viewHolder.imgContentListDetail.setVisibility(View.VISIBLE);
			
			// daha önceden set edilmiş olabilir, ihtimale karşı false yapalım...
			if(trackList != null && trackList.size() > position)
			{
				trackList.get(position).setChecked(false);
			}
			
		}
		

		return convertView;
	}
	
	
	private boolean isIzleyeceklerim() {
		return isIzleyeceklerim;
	}

	/**
	 * Changing the mode does not call notifyDataSetChanged, so rows only switch controls the next
	 * time they are bound.
	 */
	public void setIsIzleyeceklerim(boolean isIzleyeceklerim) {
		this.isIzleyeceklerim = isIzleyeceklerim;
	}
	
	/**
	 * Keeps the caller's list itself, so toggles made here change the caller's Page objects and
	 * the caller's changes are seen here.
	 */
	private void setTrackList(ArrayList<Page> trackList)
	{
		this.trackList = trackList;
	}
	
	/**
	 * Stops at the first checked page; an empty list returns false.
	 */
	private boolean isAtLeastOneChecked()
	{
		for (Page page : trackList) {
			if (page.isChecked()) {
				return true;
			}
		}

		return false;
	}
	
	

}
