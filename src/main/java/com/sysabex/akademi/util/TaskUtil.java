package com.sysabex.akademi.util;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.akademi.HaberlerActivity;
import com.sysabex.akademi.MainActivity;
import com.sysabex.akademi.ProgramDetayActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.WebviewActivity;
import com.sysabex.akademi.enums.CourseType;
import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.gson.PurchasedListResponseDeserializer;
import com.sysabex.akademi.httpclient.NetworkManager;
import com.sysabex.akademi.listeners.NetworkListener;
import com.sysabex.akademi.models.AudioListenedResponse;
import com.sysabex.akademi.models.Course;
import com.sysabex.akademi.models.CourseStatus;
import com.sysabex.akademi.models.EgitimOnly;
import com.sysabex.akademi.models.GetELearningURLResponse;
import com.sysabex.akademi.models.NativeNewsResponse;
import com.sysabex.akademi.models.OSPurlResponse;
import com.sysabex.akademi.models.ProgramOnly;
import com.sysabex.akademi.models.ProgramStatus;
import com.sysabex.akademi.models.ProgramVideoWatchResponse;
import com.sysabex.akademi.models.PulltoRefreshListResponse;
import com.sysabex.akademi.models.PurchasedListResponse;
import com.sysabex.akademi.models.UserTokenResponse;
import com.sysabex.akademi.pulltorefresh.PullRefreshLayout;

public class TaskUtil {

	/**
	 * Sends user activity details to server
	 * 
	 * @param activity
	 *            To get resources
	 * @param courseId
	 *            Id of Course or Program for which user is viewing details
	 * @param userAgentString
	 *            Activity name
	 * @param attendeeId
	 *            Optional attendeeId. Send if available
	 */
	public static void userAgentTask(Activity activity, Long courseId,
			String userAgentString, Long attendeeId) {
		// Reports a screen visit. The response is only logged and failures are ignored.
		NetworkManager netMngr = new NetworkManager(activity, userAgentString);

		String wsFullURL = activity.getResources().getString(
				R.string.ws_user_agent)
				+ "?courseId=" + courseId + "&userAgentString=" + userAgentString;

		// A null or zero attendeeId leaves out the parameter. A null courseId is written as
		// "courseId=null".
		if (attendeeId != null && attendeeId != 0) {
			wsFullURL += "&attendeeId=" + attendeeId;
		}

		// Only spaces are escaped, and other characters go into the URL as they are.
		wsFullURL = wsFullURL.replace(" ", "%20");

		netMngr.setStopWarning();
		netMngr.call(wsFullURL, false, new NetworkListener() {

			@Override
			public void OnResponse(String json) {
				ALog.v("log", json);
			}

			@Override
			public void OnFail(Exception ex) {
				ALog.v("log", "fail");
			}
		}, null);
	}

	/**
	 * Reloads the pull to refresh data from server
	 * 
	 * @param activity
	 *            To get resources
	 * @param pullToRefreshView
	 */
	public static void pullToRefreshTask(final Activity activity,
			final PullRefreshLayout pullToRefreshView) {
		NetworkManager netMngr = new NetworkManager(activity);
		String wsFullURL = activity.getResources().getString(
				R.string.ws_pull_to_refresh);
		netMngr.call(wsFullURL, false, new NetworkListener() {
			@Override
			public void OnResponse(String json) {
				// The nested PurchasedListResponse needs its own deserializer to be read
				// correctly.
				GsonBuilder gson = new GsonBuilder();
				gson.registerTypeAdapter(PurchasedListResponse.class,
						new PurchasedListResponseDeserializer());
				PulltoRefreshListResponse response = gson.create().fromJson(
						json, PulltoRefreshListResponse.class);

				// On success the spinner is stopped only for MainActivity. On failure it is
				// stopped for any activity.
				if (activity instanceof MainActivity) {
					if (pullToRefreshView != null) {
						pullToRefreshView.setRefreshing(false);
					}
				}

				// The data is handed on only when the appointed list is present.
				if (response != null && response.getData() != null
						&& response.getData().getAppointedList() != null) {
					if (activity instanceof MainActivity) {
						((MainActivity) activity).pulltoRefreshData(response);
					}
				}
			}

			@Override
			public void OnFail(Exception ex) {
				if (pullToRefreshView != null) {
					pullToRefreshView.setRefreshing(false);
				}
			}
		}, null);
	}

	/**
	 * Gets elearning url to open url in Webview. When webview is loaded,
	 * elearning status is updated on server
	 * 
	 * @param courseId
	 *            Id of Course which will be opened
	 * @param programId
	 *            Id of Program to which Course Id belongs.
	 * @param isProgram
	 *            True if Course status parameters belong to a Program context
	 * @param isCoursePublic
	 *            True if Course status parameters belong to a public Course
	 * @param title
	 *            Title to be shown for webview screen
	 * @param attendeeId
	 *            Attendee Id for Course status parameters
	 * @param programStatus
	 *            Status parameters belong to a Program
	 * @param courseStatusForCourse
	 *            Status parameters belong to a Course
	 * @param activity
	 *            To get resources
	 */
	public static void getELearningURLTask(Long courseId, Long programId,
			Boolean isProgram, Boolean isCoursePublic, final String title,
			final Long attendeeId, final ProgramStatus programStatus,
			final CourseStatus courseStatusForCourse, final Activity activity) {
		NetworkManager netMngr = new NetworkManager(activity);

		String wsFullURL = activity.getResources().getString(
				R.string.ws_elearning_url)
				+ "?courseId=" + courseId
				+ "&programId=" + programId
				+ "&isProgram=" + isProgram
				+ "&isCoursePublic=" + isCoursePublic;

		if (attendeeId != null && attendeeId != 0) {
			wsFullURL += "&attendeeId=" + attendeeId;
		}
		// Final copies of these parameters are made so the callback can read them.
		final Long courseIdFinal = courseId;
		final Long programIdFinal = programId;
		final Boolean isProgramFinal = isProgram;

		netMngr.call(wsFullURL, true, new NetworkListener() {
			@Override
			public void OnResponse(String json) {
				Gson gson = new Gson();
				GetELearningURLResponse response = gson.fromJson(json,
						GetELearningURLResponse.class);
				if (response != null) {
					Intent webviewIntent = new Intent(activity,
							WebviewActivity.class);
					webviewIntent.putExtra("WEBVIEW_URL",
							"https:" + response.getData());
					webviewIntent.putExtra("IS_ELEARNING", true);
					webviewIntent.putExtra("WEBVIEW_TITLE", title);
					webviewIntent.putExtra("COURSE_ID", courseIdFinal);
					webviewIntent.putExtra("PROGRAM_ID", programIdFinal);
					// ATTENDEE_ID is added only when the relevant status, program or course, has
					// assign type "ASSIGNED". The status checked depends on isProgram.
					if (isProgramFinal) {
						if (programStatus != null
								&& programStatus.getAssignType() != null
								&& programStatus.getAssignType().equals(
										"ASSIGNED")) {
							// In this case the attendeeId may be null or zero. The query string
							// left it out, but it is still put in the extra.
							webviewIntent.putExtra("ATTENDEE_ID", attendeeId);
						}
					} else {
						if (courseStatusForCourse != null
								&& courseStatusForCourse.getAssignType() != null
								&& courseStatusForCourse.getAssignType()
										.equals("ASSIGNED")) {
							webviewIntent.putExtra("ATTENDEE_ID", attendeeId);
						}
					}
					webviewIntent.putExtra("IS_PROGRAM", isProgramFinal);
					activity.startActivityForResult(webviewIntent, 0);
				}
			}

			@Override
			public void OnFail(Exception ex) {

			}
		}, null);
	}

	/**
	 * Gets OSP url to open url in Webview
	 * 
	 * @param courseId
	 *            Id of Course which will be opened
	 * @param title
	 *            Title to be shown for webview screen
	 * @param programId
	 *            Id of Program to which Course Id belongs.
	 * @param isProgram
	 *            True if Course status parameters belong to a Program context
	 * @param attendeeId
	 *            Attendee Id for Course status parameters
	 * @param courseStatusForCourse
	 *            Status parameters belong to a Course
	 * @param activity
	 *            To get resources
	 */
	public static void getOSPUrlTask(final Long courseId, final String title,
			final Long programId, final Boolean isProgram,
			final Long attendeeId, final ProgramStatus programStatus,
			final Boolean isResultScreen,
			final CourseStatus courseStatusForCourse, final Activity activity) {
		NetworkManager netMngr = new NetworkManager(activity);

		String wsFullURL = activity.getResources().getString(
				R.string.ws_osp_url)
				+ "?courseId="
				+ courseId
				+ "&programId="
				+ programId
				+ "&isProgram=" + isProgram + "&isResultScreen=" + isResultScreen;

		// A null or zero attendeeId is left out of the query.
		if (attendeeId != null && attendeeId != 0) {
			wsFullURL += "&attendeeId=" + attendeeId;
		}

		netMngr.call(wsFullURL, true, new NetworkListener() {

			@Override
			public void OnResponse(String json) {
				Gson gson = new Gson();
				OSPurlResponse response = gson.fromJson(json,
						OSPurlResponse.class);

				// Nothing opens unless the OSP URL is present. Failures are silent.
				if (response != null && response.getData() != null
						&& response.getData().getOspUrl() != null) {

					Intent webviewIntent = new Intent(activity,
							WebviewActivity.class);
					webviewIntent.putExtra("WEBVIEW_URL",
							response.getData().getOspUrl());
					webviewIntent.putExtra("WEBVIEW_TITLE", title);
					webviewIntent.putExtra("COURSE_ID", courseId);
					webviewIntent.putExtra("PROGRAM_ID", programId);
					if (isProgram) {
						if (programStatus != null
								&& programStatus.getAssignType() != null
								&& programStatus.getAssignType().equals(
										"ASSIGNED")) {
							webviewIntent.putExtra("ATTENDEE_ID", attendeeId);
						}
					} else {
						if (courseStatusForCourse != null
								&& courseStatusForCourse.getAssignType() != null
								&& courseStatusForCourse.getAssignType()
										.equals("ASSIGNED")) {
							webviewIntent.putExtra("ATTENDEE_ID", attendeeId);
						}
					}
					webviewIntent.putExtra("IS_PROGRAM", isProgram);
					// IS_OSP marks this launch, as IS_ELEARNING and IS_SELECTIONGUIDE mark the
					// others.
					webviewIntent.putExtra("IS_OSP", true);

					activity.startActivityForResult(webviewIntent, 0);

				}
			}

			@Override
			public void OnFail(Exception ex) {

			}
		}, null);
	}

	/**
	 * Gets user token to open url in Webview
	 * 
	 * @param url
	 *            URL to be appended with token
	 * @param title
	 *            Title to be shown for webview screen
	 * @param courseId
	 *            Id of Course which will be opened
	 * @param programId
	 *            Id of Program to which Course Id belongs.
	 * @param isProgram
	 *            True if Course status parameters belong to a Program context
	 * @param attendeeId
	 *            Attendee Id for Course status parameters
	 * @param programStatus
	 *            Status parameters belong to a Program
	 * @param courseStatusForCourse
	 *            Status parameters belong to a Course
	 * @param activity
	 *            To get resources
	 */
	public static void userTokenTask(final String url, final String title,
			final Long courseId, final Long programId, final Boolean isProgram,
			final Long attendeeId, final ProgramStatus programStatus,
			final CourseStatus courseStatusForCourse, final Activity activity) {
		NetworkManager netMngr = new NetworkManager(activity);
		String wsFullURL = activity.getResources().getString(
				R.string.ws_user_token);

		netMngr.call(wsFullURL, true, new NetworkListener() {

			@Override
			public void OnResponse(String json) {
				Gson gson = new Gson();
				UserTokenResponse response = gson.fromJson(json,
						UserTokenResponse.class);
				String userToken = null;
				if (response != null && response.getData() != null
						&& response.getData().getValue() != null) {
					userToken = response.getData().getValue();
				}
				String urlTemp = "";
				// With no token, the error dialog below is shown.
				if (userToken != null) {
					// The token is joined with "&", so url must already carry a query string.
					urlTemp = url + "&token=" + userToken;
				}
				if (urlTemp != null) {
					if (urlTemp.length() > 0) {
						Intent webviewIntent = new Intent(activity,
								WebviewActivity.class);
						webviewIntent.putExtra("WEBVIEW_URL", urlTemp);
						webviewIntent.putExtra("WEBVIEW_TITLE", title);
						webviewIntent.putExtra("COURSE_ID", courseId);
						webviewIntent.putExtra("PROGRAM_ID", programId);
						if (isProgram) {
							if (programStatus != null
									&& programStatus.getAssignType() != null
									&& programStatus.getAssignType().equals(
											"ASSIGNED")) {
								webviewIntent
										.putExtra("ATTENDEE_ID", attendeeId);
							}
						} else {
							if (courseStatusForCourse != null
									&& courseStatusForCourse.getAssignType() != null
									&& courseStatusForCourse.getAssignType()
											.equals("ASSIGNED")) {
								webviewIntent
										.putExtra("ATTENDEE_ID", attendeeId);
							}
						}
						webviewIntent.putExtra("IS_PROGRAM", isProgram);
						webviewIntent.putExtra("IS_SELECTIONGUIDE", true);
						activity.startActivityForResult(webviewIntent, 0);
					} else {
						SysabexDialog dialog = new SysabexDialog(activity,
								SysabexDialogType.HATA);
						dialog.setMessage(activity
								.getString(R.string.error_getselectionguideurltask));
						dialog.show();
					}
				}
			}

			@Override
			public void OnFail(Exception ex) {

			}
		}, activity.getResources().getString(
				R.string.error_getselectionguideurltask));

	}

	/**
	 * Gets news and opens HaberlerActivity with news data
	 * 
	 * @param activity
	 *            To get resources
	 */
	public static void newsTask(final Activity activity) {
		NetworkManager netMngr = new NetworkManager(activity);

		String wsFullURL = activity.getResources().getString(R.string.ws_news);

		netMngr.call(wsFullURL, true, new NetworkListener() {
			@Override
			public void OnResponse(String json) {
				Gson gson = new Gson();
				NativeNewsResponse response = gson.fromJson(json,
						NativeNewsResponse.class);

				// A null parse result returns without showing the error dialog. A failed result or
				// missing data does show it.
				if (response == null) {
					return;
				}

				if (!response.getResult().isSuccess()) {
					SysabexDialog dialog = new SysabexDialog(activity,
							SysabexDialogType.HATA);
					dialog.setMessage(activity
							.getString(R.string.error_getnativenewstask));
					dialog.show();
					return;
				}

				if (response.getData() == null) {
					SysabexDialog dialog = new SysabexDialog(activity,
							SysabexDialogType.HATA);
					dialog.setMessage(activity
							.getString(R.string.error_getnativenewstask));
					dialog.show();
					return;
				}

				Intent haberlerIntent = new Intent(activity,
						HaberlerActivity.class);
				haberlerIntent.putExtra("LIST_OF_NEWS", response.getData());

				activity.startActivity(haberlerIntent);
				// Passing 0, 0 turns off the transition animation before the current screen is
				// finished.
				activity.overridePendingTransition(0, 0);
				Utils.finishActivity(activity);
			}

			@Override
			public void OnFail(Exception ex) {

			}
		}, activity.getResources().getString(R.string.error_getnativenewstask));
	}

	/**
	 * Sends media completion details to server from CourseStatus object
	 * 
	 * @param status
	 *            Status to get it's attendeeId
	 * @param activity
	 *            To get resources
	 * @param course
	 *            To get it's courseType
	 * @param lastPosition
	 *            Last playback position
	 * @param egitimOnly
	 *            To get it's interval
	 */
	public static void completeTask(CourseStatus status, Activity activity,
			Course course, int lastPosition, EgitimOnly egitimOnly) {
		// Only an assigned attendee with a positive id is reported by attendeeId. All other cases
		// fall to the courseId branch, which handles video and live streams only.
		if (status != null && status.getAttendeeId() != null
				&& status.getAttendeeId() > 0
				&& "ASSIGNED".equals(status.getAssignType())) {
			// Any type other than VIDEO or LIVE_STREAM is reported to the audio-listened endpoint.
			if (!course.getCourseType().equals(CourseType.VIDEO)
					&& !course.getCourseType().equals(CourseType.LIVE_STREAM)) {

				String wsFullURL = activity.getString(R.string.ws_audio_listened);
				wsFullURL += "?attendeeId=" + status.getAttendeeId();
				wsFullURL += "&duration=" + egitimOnly.getInterval();
				wsFullURL += "&lastPosition=" + lastPosition;
				NetworkManager netMngr = new NetworkManager(activity);
				netMngr.call(wsFullURL, false, new NetworkListener() {

					@Override
					public void OnResponse(String json) {
						Gson gson = new Gson();
						AudioListenedResponse response = gson.fromJson(json,
								AudioListenedResponse.class);
						if (response != null && response.getData() != null) {
							// Completion is checked again on ProgramDetayActivity only. Other
							// activities just get a log line.
							if (response.getData().isContentCompleted()) {
								ALog.d("AudioListened", "Media completed");
								if (activity instanceof ProgramDetayActivity) {
									((ProgramDetayActivity) activity)
											.checkCompleted();
								}
							} else {
								ALog.d("AudioListened",
										"Media NOT completed yet");
							}
						}
					}

					@Override
					public void OnFail(Exception ex) {

					}
				}, null);
			} else {
				String wsFullURL = activity
						.getString(R.string.ws_video_watch_by_attendee_id_with_duration_extended);
				wsFullURL += "?attendeeId=" + status.getAttendeeId();
				wsFullURL += "&duration=" + egitimOnly.getInterval();
				wsFullURL += "&lastPosition=" + lastPosition;
				NetworkManager netMngr = new NetworkManager(activity);
				netMngr.setStopWarning();
				netMngr.call(wsFullURL, false, new NetworkListener() {
					@Override
					public void OnResponse(String json) {
						Gson gson = new Gson();
						ProgramVideoWatchResponse response = gson.fromJson(
								json, ProgramVideoWatchResponse.class);
						if (response != null && response.getData() != null) {
							if (response.getData().isOperationResult()) {
								ALog.d("CourseVideoWatchTaskByAttendeeId",
										"Media completed");
								if (activity instanceof ProgramDetayActivity) {
									((ProgramDetayActivity) activity)
											.checkCompleted();
								}
							} else {
								ALog.d("CourseVideoWatchTaskByAttendeeId",
										"Media NOT completed yet");
							}
						}
					}

					@Override
					public void OnFail(Exception ex) {
					}
				}, null);
			}
		} else {
			// When there is no assigned attendee, non-video content sends nothing.
			if (course.getCourseType().equals(CourseType.VIDEO)
					|| course.getCourseType().equals(CourseType.LIVE_STREAM)) {
				String wsFullURL = activity
						.getString(R.string.ws_video_watch_with_duration_extended);
				wsFullURL += "?courseId=" + course.getId();
				wsFullURL += "&duration=" + egitimOnly.getInterval();
				wsFullURL += "&lastPosition=" + lastPosition;
				NetworkManager netMngr = new NetworkManager(activity);
				netMngr.setStopWarning();
				// Nothing is done with the response.
				netMngr.call(wsFullURL, false, null, null);
			}
		}
	}

	/**
	 * Sends Course completion details to server from CourseStatus object
	 * 
	 * @param status
	 *            To get attendeeId of current Course
	 * @param course
	 *            To get it's courseType
	 * @param activity
	 *            To get resources
	 * @param programOnly
	 *            To get interval if egitimOnly is null
	 * @param lastPosition
	 *            Last playback position
	 * @param egitimOnly
	 *            To get it's interval
	 */
	public static void completeTask(ProgramStatus status, Course course,
			Activity activity, ProgramOnly programOnly, EgitimOnly egitimOnly,
			int lastPosition) {
		// It starts at 0 so that, when status or its list is null, the check below fails before
		// status is dereferenced.
		Long attendeeId = (long) 0;
		if (status != null && status.getCourseStatusList() != null) {
			// The loop does not stop at the first match, so the last entry with this course id
			// wins.
			for (CourseStatus courseStatus : status.getCourseStatusList()) {
				if (course.getId().equals(courseStatus.getCourseId())) {
					attendeeId = courseStatus.getAttendeeId();
				}
			}
		}
		if (attendeeId != null && attendeeId > 0 && status.getAssignType() != null
				&& status.getAssignType().equals("ASSIGNED")) {
			if (!course.getCourseType().equals(CourseType.VIDEO)
					&& !course.getCourseType().equals(CourseType.LIVE_STREAM)) {

				String wsFullURL = activity
						.getString(R.string.ws_audio_listened);
				wsFullURL += "?attendeeId=" + attendeeId;
				// The duration comes from egitimOnly when it is present, otherwise from
				// programOnly. At least one of them must be non-null.
				if (egitimOnly != null) {
					wsFullURL += "&duration=" + egitimOnly.getInterval();
				} else {
					wsFullURL += "&duration=" + programOnly.getInterval();
				}
				wsFullURL += "&lastPosition=" + lastPosition;
				NetworkManager netMngr = new NetworkManager(activity);
				netMngr.call(wsFullURL, false, new NetworkListener() {

					@Override
					public void OnResponse(String json) {
						Gson gson = new Gson();
						AudioListenedResponse response = gson.fromJson(json,
								AudioListenedResponse.class);
						if (response != null && response.getData() != null) {
							if (response.getData().isContentCompleted()) {
								ALog.d("AudioListened", "Media completed");
								if (activity instanceof ProgramDetayActivity) {
									((ProgramDetayActivity) activity)
											.checkCompleted();
								}
							} else {
								ALog.d("AudioListened",
										"Media NOT completed yet");
							}
						}
					}

					@Override
					public void OnFail(Exception ex) {

					}
				}, null);
			} else {
				String wsFullURL = activity
						.getString(R.string.ws_video_watch_by_attendee_id_with_duration_extended);
				wsFullURL += "?attendeeId=" + attendeeId;
				if (egitimOnly != null) {
					wsFullURL += "&duration=" + egitimOnly.getInterval();
				} else {
					wsFullURL += "&duration=" + programOnly.getInterval();
				}
				wsFullURL += "&lastPosition=" + lastPosition;
				NetworkManager netMngr = new NetworkManager(activity);
				netMngr.setStopWarning();
				netMngr.call(wsFullURL, false, new NetworkListener() {
					@Override
					public void OnResponse(String json) {
						Gson gson = new Gson();
						ProgramVideoWatchResponse response = gson.fromJson(
								json, ProgramVideoWatchResponse.class);
						if (response != null && response.getData() != null) {
							if (response.getData().isOperationResult()) {
								ALog.d("CourseVideoWatchTaskByAttendeeId",
										"Media completed");
								if (activity instanceof ProgramDetayActivity) {
									((ProgramDetayActivity) activity)
											.checkCompleted();
								}
							} else {
								ALog.d("CourseVideoWatchTaskByAttendeeId",
										"Media NOT completed yet");
							}
						}
					}

					@Override
					public void OnFail(Exception ex) {

					}
				}, null);
			}
		} else {
			// This branch always needs programOnly and its program summary for the programId.
			if (course.getCourseType().equals(CourseType.VIDEO)
					|| course.getCourseType().equals(CourseType.LIVE_STREAM)) {
				String wsFullURL = activity
						.getString(R.string.ws_program_video_watch_with_duration_extended);
				wsFullURL += "?courseId=" + course.getId();
				wsFullURL += "&programId="
						+ programOnly.getProgramSummary().getId();
				if (egitimOnly != null) {
					wsFullURL += "&duration=" + egitimOnly.getInterval();
				} else {
					wsFullURL += "&duration=" + programOnly.getInterval();
				}
				wsFullURL += "&lastPosition=" + lastPosition;
				NetworkManager netMngr = new NetworkManager(activity);
				netMngr.setStopWarning();
				netMngr.call(wsFullURL, false, new NetworkListener() {
					@Override
					public void OnResponse(String json) {
						Gson gson = new Gson();
						ProgramVideoWatchResponse response = gson.fromJson(
								json, ProgramVideoWatchResponse.class);
						if (response != null && response.getData() != null) {
							if (response.getData().isOperationResult()) {
								ALog.d("ProgramVideoWatchTask",
										"Media completed");
								if (activity instanceof ProgramDetayActivity) {
									((ProgramDetayActivity) activity)
											.checkCompleted();
								}
							} else {
								ALog.d("ProgramVideoWatchTask",
										"Media NOT completed yet");
							}
						}
					}

					@Override
					public void OnFail(Exception ex) {

					}
				}, null);
			}
		}
	}
}
