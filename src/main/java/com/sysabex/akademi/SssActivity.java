/*
 * Shows the FAQ screen as an accordion built from App.getMainObject().getFaqList(). Each item
 * inflates item_accordion, starts collapsed, and its header click flips a toggle button and shows
 * or hides the item's detail container. When the list is missing or empty, an error dialog is
 * shown whose positive button leaves the screen. If the intent carries a NO_MENU_BUTTON key,
 * whatever its value, the menu button and slide menu are disabled and a back button is shown
 * instead.
 */
package com.sysabex.akademi;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.akademi.enums.SysabexDialogType;
import com.sysabex.akademi.listeners.SysabexDialogListener;
import com.sysabex.akademi.models.FaqReference;
import com.sysabex.akademi.util.Fonts;
import com.sysabex.akademi.util.ToggleImageLabeledButton;
import com.sysabex.akademi.util.SysabexDialog;

public class SssActivity extends MenuActivity {
	private final static String NO_MENU_BUTTON = "NO_MENU_BUTTON";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sss);
		super.initializeLeftMenu();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {			
			if (bundle.containsKey(NO_MENU_BUTTON)) {
				findViewById(R.id.relative_toolbar_menu).setVisibility(View.GONE);
				// Disabling the slide holder stops the left menu from opening by swipe while the
				// menu button is hidden.
				mSlideHolder.setEnabled(false);
				View frameBack = findViewById(R.id.frame_toolbar_back);
				frameBack.setVisibility(View.VISIBLE);
				frameBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBackPressed();						
					}
				});
			}
		}

		Fonts.setTypeface("BOLD", (TextView)findViewById(R.id.text_toolbar_title), getBaseContext());

		setupLayout();
	}

	private void setupLayout() {
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout linearContentContainer = (LinearLayout) findViewById(R.id.linear_accordion_container);
		if (linearContentContainer != null) {
			// Clearing first means a second call does not add the FAQ items twice.
			linearContentContainer.removeAllViews();
		}
		if (App.getMainObject() != null && App.getMainObject().getFaqList() != null && App.getMainObject().getFaqList().size() != 0) {
			for (FaqReference faqReference : App.getMainObject().getFaqList()) {
				View view = inflater.inflate(R.layout.item_accordion, linearContentContainer, false);

				FrameLayout frameHeader = (FrameLayout) view.findViewById(R.id.frame_content_header);

				TextView textViewTitle = (TextView) view.findViewById(R.id.text_content_title);
				Fonts.setTypeface("BOLD", textViewTitle, getBaseContext());
				if (faqReference.getTitle() != null) {
					// HTML in the title is reduced to trimmed plain text; a null title shows as
					// empty.
					textViewTitle.setText(Html.fromHtml(faqReference.getTitle()).toString().trim());
				} else {
					textViewTitle.setText("");
				}

				TextView textViewDetail = (TextView) view.findViewById(R.id.text_content_detail);
				textViewDetail.setText(Html.fromHtml(faqReference.getDescription()));

				ToggleImageLabeledButton toggleButton = (ToggleImageLabeledButton) view.findViewById(R.id.togglebutton_content_transition);

				LinearLayout linearContainer = (LinearLayout) view.findViewById(R.id.linear_content_container);

				// Every item starts in the closed state.
				toggleButton.setState(false);
				// The header's tag holds its own detail container, so the shared click handler can
				// find the container without a view search.
				frameHeader.setTag(linearContainer);
				frameHeader.setOnClickListener(getOnClickListener());
				linearContentContainer.addView(view);
			}
		} else {
			SysabexDialog dialog = new SysabexDialog(this, SysabexDialogType.HATA);
			dialog.setMessage(getString(R.string.error_help_content));
			dialog.setDialogListener(new SysabexDialogListener() {

				@Override
				public void OnPositive() {
					onBackPressed();
				}

				@Override
				public void OnNegative() {					
				}
			});
			dialog.show();
		}
	}

	private View.OnClickListener getOnClickListener() {		
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The handler assumes it is attached to a header FrameLayout that contains the
				// toggle button and carries its detail container as a tag.
				FrameLayout frameHeader = (FrameLayout) v;
				ToggleImageLabeledButton toggleButton = (ToggleImageLabeledButton) frameHeader.findViewById(R.id.togglebutton_content_transition);
				View linearContainer = (View) frameHeader.getTag();

				// The toggle is flipped first, and its new state decides whether the details are
				// shown or hidden.
				toggleButton.setState(!toggleButton.getState());

				if (toggleButton.getState()) {
					// Açık
					linearContainer.setVisibility(View.VISIBLE);
				} else {
					// Kapalı
					linearContainer.setVisibility(View.GONE);
				}				
			}
		};
	}
}
