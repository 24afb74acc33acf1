package com.sysabex.akademi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.akademi.App;
import com.sysabex.akademi.R;
import com.sysabex.akademi.models.FilterObject;
import com.sysabex.akademi.models.OrderBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the single-choice sort dialog. It edits the passed FilterObject in place and keeps a
 * backup, so that closing the dialog can undo the edits.
 */
public class SortDialogUtil {

	/**
	 * Shows Sort Dialog
	 * 
	 * @param activity
	 *            Activity to attach Dialog
	 * @param applyListener
	 *            Listener to apply Sort parameters
	 * @param resetListener
	 *            Listener to reset Sort parameters
	 * @param filterObject
	 *            Sort Object to store selected filters
	 * @return Dialog
	 */
	public static Dialog showSortDialog(Activity activity,
			View.OnClickListener applyListener, View.OnClickListener resetListener,
			final FilterObject filterObject) {

		final Dialog dialog = new Dialog(activity, R.style.AkademiDialogTheme);
		dialog.setContentView(R.layout.dialog_sort);
		// The dialog is not cancelable, so the back key cannot dismiss it and skip the restore
		// that the close button performs.
		dialog.setCancelable(false);

		// save previous filters in a backup
		final FilterObject originalFilterObject = new FilterObject();
		// The backup must be taken before the options are built, because checking a box writes to
		// filterObject at once.
		originalFilterObject.copyFromIncludingCategoryList(filterObject);

		// header
		TextView titleTextView = (TextView) dialog
				.findViewById(R.id.text_toolbar_title);
		Fonts.setTypeface("BOLD", titleTextView, activity.getBaseContext());
		titleTextView.setText(activity.getString(R.string.sirala));
		final ImageView closeButton = (ImageView) dialog
				.findViewById(R.id.image_toolbar_close);
		final View parentClose = (View) closeButton.getParent();
		// enlarge the touch area of the close button
		parentClose.post(new Runnable() {
			public void run() {
				Rect bounds = new Rect();
				closeButton.getHitRect(bounds);
				bounds.top -= 30;
				bounds.left -= 30;
				bounds.bottom += 30;
				bounds.right += 30;
				parentClose.setTouchDelegate(new TouchDelegate(bounds,
						closeButton));
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// if user presses close button → discards changes
				filterObject.copyFromIncludingCategoryList(originalFilterObject);
				dialog.dismiss();
			}
		});

		// footer
		Button bottomReset = (Button) dialog.findViewById(R.id.button_reset);
		Fonts.setTypeface("BOLD", bottomReset, activity.getBaseContext());
		// The caller's listeners handle reset and apply, and this class does not dismiss the
		// dialog on those buttons. The returned dialog lets the caller do that.
		bottomReset.setOnClickListener(resetListener);
		Button bottomApply = (Button) dialog.findViewById(R.id.button_apply);
		Fonts.setTypeface("BOLD", bottomApply, activity.getBaseContext());
		bottomApply.setOnClickListener(applyListener);

		// body
		LinearLayout filterAccordionContainer = (LinearLayout) dialog
				.findViewById(R.id.linear_accordion_container);
		showSortOptionsContent(filterAccordionContainer, activity, filterObject);
		dialog.getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

		dialog.show();

		return dialog;
	}

	/**
	 * Generates content for filter by Sort dialog
	 * 
	 * @param filterAccordionContainer
	 *            Layout to add view
	 * @param activity
	 *            To get resources
	 * @param filterObject
	 *            Sort Object to store Sort and Sort parameters
	 */
	private static void showSortOptionsContent(
			LinearLayout filterAccordionContainer, Activity activity,
			FilterObject filterObject) {
		// get all sort list
		List<OrderBy> list = App.getOrderByList();

		// if nothing is purchasable → remove price Sorts
		List<String> listOfPurchableParameters = new ArrayList<String>();
		listOfPurchableParameters.add("price");
		listOfPurchableParameters.add("reverse_price");

		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getBaseContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		// Clears earlier rows so that rebuilding the content does not add the options twice.
		filterAccordionContainer.removeAllViews();

		for (OrderBy orderBy : list) {
			// The price and reverse_price sorts are dropped only when the purchasable count is
			// zero.
			if (listOfPurchableParameters.contains(orderBy.getSortField())
					&& App.getMainObject().getPurchasableCount() == 0) {
				continue;
			}
			View popupInputDialogView = layoutInflater.inflate(
					R.layout.item_filter_checkbox, filterAccordionContainer,
					false);
			final CheckBox checkbox = (CheckBox) popupInputDialogView
					.findViewById(R.id.checkbox_filter);
			TextView textview = (TextView) popupInputDialogView
					.findViewById(R.id.text_filter);
			Fonts.setTypeface("MEDIUM", textview, activity.getBaseContext());
			textview.setText(orderBy.getCaption());
			popupInputDialogView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox tmpCheckBox = (CheckBox) v
							.findViewById(R.id.checkbox_filter);
					// Toggling here fires the checkbox's own change listener, so a row click and a
					// box click behave the same.
					tmpCheckBox.setChecked(!tmpCheckBox.isChecked());
				}
			});
			// The tag holds the sort field. clearOtherOptions reads it back as a String to find
			// the selected row.
			checkbox.setTag(orderBy.getSortField());
			// The initial state is set before the change listener is attached, so showing the
			// dialog does not write to filterObject.
			checkbox.setChecked((filterObject.getSortField() != null && orderBy
					.getSortField().equals(filterObject.getSortField())));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					String sortField = (String) buttonView.getTag();
					// if checked → uncheck all other options
					if (isChecked) {
						// Others must be unchecked first. Their listeners set the sort field to
						// null, and the following line then sets the new value.
						clearOtherOptions(filterAccordionContainer, sortField);
						filterObject.setSortField(sortField);
					}
					// if unchecked → clear selected sort
					else {
						filterObject.setSortField(null);
					}
				}
			});
			filterAccordionContainer.addView(popupInputDialogView);
		}
	}

	/**
	 * Unchecks all options except given one
	 * 
	 * @param layout
	 *            Layout to clear
	 * @param sortField
	 *            Given sort name to be excluded on unchecking
	 */
	private static void clearOtherOptions(LinearLayout layout, String sortField) {
		// Every child must contain a checkbox_filter whose tag is a String. Only boxes that are
		// checked are touched, so unchecked rows fire no listener.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View tmpView = layout.getChildAt(i);
			CheckBox tmpCheckBox = (CheckBox) tmpView
					.findViewById(R.id.checkbox_filter);
			if (!((String) tmpCheckBox.getTag()).equals(sortField)
					&& tmpCheckBox.isChecked()) {
				tmpCheckBox.setChecked(false);
			}
		}
	}
}
