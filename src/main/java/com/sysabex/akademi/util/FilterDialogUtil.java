/*
 * Builds and shows a modal filter dialog whose checkboxes edit a caller's FilterObject in place.
 * The dialog has foldable sections for a nested category tree, content types with optional price
 * and hearing-impaired rows, clubs, and, when App.getUser_2() is non-null and the caller asks for
 * it, course-state options. showFilterDialog first takes a snapshot of the filter, then
 * showFilterContent runs beforeLoad, which adds ancestor ids of checked categories, before drawing
 * the sections. The close icon copies the snapshot back. Apply runs beforeApply to strip parent
 * ids again, so only the deepest checked categories stay, and then calls the caller's listener.
 */
package com.sysabex.akademi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.akademi.App;
import com.sysabex.akademi.AramaSonucuListActivity;
import com.sysabex.akademi.EgitimListActivity;
import com.sysabex.akademi.R;
import com.sysabex.akademi.SortfieldListActivity;
import com.sysabex.akademi.enums.EntityType;
import com.sysabex.akademi.models.Category;
import com.sysabex.akademi.models.CategoryFilterTagContainer;
import com.sysabex.akademi.models.ClubSummary;
import com.sysabex.akademi.models.FilterObject;

import java.util.ArrayList;

/**
 * Kullanıcının kategori, içerik, kulüp ve eğitim filtrelemesi yapabileceği
 * diyalog penceresi
 */
public class FilterDialogUtil {

    /**
     * Creates, fills and shows the filter dialog and returns it already visible. The passed
     * filterObject is changed directly by every checkbox listener, so it reflects each tap at
     * once. selectedCategory narrows the category tree to that category's subtree, or leaves it
     * whole when null. showEgitimContent only has an effect together with a non-null
     * App.getUser_2(). Reset and Apply are forwarded to the caller's listeners, while the close
     * icon undoes all edits made in this session.
     */
    public static Dialog showFilterDialog(final Category selectedCategory,
            final Activity activity,
            final View.OnClickListener applyOnClickListener,
            final View.OnClickListener resetOnClickListener,
            final FilterObject filterObject, boolean showEgitimContent) {

        // The dialog cannot be cancelled by the back key or an outside touch, so the close icon is
        // the only exit this method provides, and that exit restores the original filter.
        final Dialog dialog = new Dialog(activity, R.style.AkademiDialogTheme);
        dialog.setContentView(R.layout.dialog_filter);
        dialog.setCancelable(false);

        // The snapshot is taken before showFilterContent runs beforeLoad, so it holds the category
        // ids exactly as the caller passed them, without the ancestor ids that beforeLoad adds.
        // Restoring it on close therefore also removes those added ids.
        final FilterObject originalFilterObject = new FilterObject();
        originalFilterObject.copyFromIncludingCategoryList(filterObject);

        TextView textTitle = (TextView) dialog
                .findViewById(R.id.text_toolbar_title);
        Fonts.setTypeface("BOLD", textTitle, activity.getBaseContext());
        textTitle.setText(activity.getString(R.string.filtrele));

        final ImageView imageViewClose = (ImageView) dialog
                .findViewById(R.id.image_toolbar_close);

        // Posting to the parent delays the work until after layout, because getHitRect reports an
        // empty rectangle for a view that has not yet been measured and placed.
        final View parentClose = ((View) imageViewClose.getParent());
        parentClose.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                imageViewClose.getHitRect(bounds);
                // The touch area grows by 30 raw pixels on each side, not by density-independent
                // units. For example, a hit rect of left 100, top 20, right 148, bottom 68 becomes
                // 70, -10, 178, 98. The parent can hold one TouchDelegate, so setting this one
                // replaces any earlier delegate on it.
                bounds.top -= 30; // y top margin
                bounds.left -= 30; // x left margin
                bounds.bottom += 30; // y bottom margin
                bounds.right += 30; // x right margin

                TouchDelegate touchArea = new TouchDelegate(bounds,
                        imageViewClose);
                parentClose.setTouchDelegate(touchArea);
            }
        });

        // Copying the snapshot back, category list included, discards every change the checkbox
        // listeners wrote into the caller's filterObject during this session before the dialog is
        // dismissed.
        imageViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filterObject
                        .copyFromIncludingCategoryList(originalFilterObject);
                dialog.dismiss();

            }
        });

        Button buttonReset = (Button) dialog.findViewById(R.id.button_reset);
        Fonts.setTypeface("BOLD", buttonReset, activity.getBaseContext());
        // Reset only forwards the click. Neither the filter nor the checkboxes are touched here,
        // so any clearing or redrawing depends on the caller's listener.
        buttonReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetOnClickListener.onClick(view);
            }
        });

        Button buttonApply = (Button) dialog.findViewById(R.id.button_apply);
        Fonts.setTypeface("BOLD", buttonApply, activity.getBaseContext());
        // Apply works in a fixed order. First the category list is reduced to the deepest checked
        // ids, then the list is logged, and only then does the caller's listener run, so it always
        // receives the reduced list. This method does not dismiss the dialog on Apply.
        buttonApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                beforeApply(selectedCategory, filterObject);
                logToConsole(filterObject);
                applyOnClickListener.onClick(view);
            }
        });
        // Every filter section is added as a child of this container. showFilterContent clears it
        // first, so after the call it holds only the sections drawn here.
        LinearLayout linearLayout = (LinearLayout) dialog
                .findViewById(R.id.linear_accordion_container);
        showFilterContent(linearLayout, activity, filterObject,
                selectedCategory, showEgitimContent);

        // The window flag and the animation style are set on the dialog's own window before
        // show(), so both are in place when the window is first displayed.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        // The dialog is shown before it is returned, so the caller gets a visible dialog and can
        // keep the reference to dismiss it later.
        dialog.show();

        return dialog;
    }

    /**
     * Uygula butonuna basıldığında, çocuğu seçili olan kategorilerin
     * id'lerini listeden çıkarır
     * 
     * @param selectedCategory
     *            : sayfadaki resetBreadCrumb varsa kategorisi. yoksa null
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     */
    private static void beforeApply(Category selectedCategory,
            FilterObject filterObject) {

        // Only top-level categories are scanned. A top-level category is pruned when it is the
        // page's selected category or when its own id is in the filter list. Pruning drops a
        // parent id whenever one of its children is also checked. Ids below a top-level category
        // that is neither checked nor selected are not touched.
        for (Category category : App.getMainObject().getCategoryList()) {
            if ((selectedCategory != null && category.getId().equals(
                    selectedCategory.getId())) // sayfa resetBreadCrumb
                                               // vermiş ve aradigimiz
                                               // kategori id tutuyorsa
                    || // ya da
                    filterObject.getCategoryIdList().contains(category.getId())) {
                // Example: with A > B > C and the list holding A, B and C, the call on A removes A
                // because B is checked. It then recurses into B and removes B because C is
                // checked, which leaves only C.
                removeParentCategoryIdIfChildrenIsChecked(category,
                        filterObject);
            }
        }
    }

    /**
     * Aranan dizindeki kategori cocukları seçiliyse anlamına gelir. Bu
     * kategorilerin en üsttekilerini siler
     * 
     * @param category
     *            : kontrol edilecek kategori
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     */
    private static void removeParentCategoryIdIfChildrenIsChecked(
            Category category, FilterObject filterObject) {
        // The tree is walked top-down, but only through children whose ids are in the list. The
        // walk does not go below an unchecked child, so its descendants are not visited. A null
        // children list ends the recursion at that node.
        if (category.getChildren() != null) {
            for (Category child : category.getChildren()) {
                if (filterObject.getCategoryIdList().contains(child.getId())) {
                    // The contains check means the parent id is removed at most once, even when
                    // several children are checked. Since the id is a Long, remove takes the
                    // object overload and drops one occurrence by value, not by index.
                    if (filterObject.getCategoryIdList().contains(
                            category.getId()))
                        filterObject.getCategoryIdList().remove(
                                category.getId());
                    // The recursion continues into each checked child, so the same pruning repeats
                    // one level down for each branch that leads to checked ids.
                    removeParentCategoryIdIfChildrenIsChecked(child,
                            filterObject);
                }
            }
        }
    }

    /**
     * İçerik listeleme sayfa ayağa kalkarken, alt kategorileri varsa en üste
     * kadar seçtiren(checkbox) metot. parent içindeki çocuk seçilmişse parent
     * çocuğunun id'si tutuluyor.
     * 
     * @param selectedCategory
     *            : sayfadaki resetBreadCrumb varsa kategorisi. yoksa null
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     */
    private static void beforeLoad(Category selectedCategory,
            FilterObject filterObject) {

        // This runs before drawing, so the checkboxes come up with the ancestors of every checked
        // category also checked, and renderCategory expands those branches. With no selected
        // category, every top-level category is processed. With one, only the matching top-level
        // category is processed, and the selected category's own id is never added.
        for (Category category : App.getMainObject().getCategoryList()) {
            if (selectedCategory == null || // sayfa resetBreadCrubma vermemis
                    // ise
                    (selectedCategory != null && category.getId().equals(
                            selectedCategory.getId())) // ya da sayfa
                                                       // resetBreadCrubma
                    // vermis ama aradigimiz :
                    // kategori id tutuyorsa
            ) {
                // Example: with A > B > C and only C in the list, the call on A adds B and then A,
                // giving C, B, A. If A is the selected category, the result is C, B.
                addParentCategoryIdIfChildrenIsChecked(category, filterObject,
                        selectedCategory);
            }
        }
        // The list is logged after all additions, so the log shows the expanded state the
        // checkboxes are about to show.
        logToConsole(filterObject);
    }

    /**
     * İçerik listeleme sayfa ayağa kalkarken, kategoriler checkbox'ları
     * iterate edilerek kontrol edilip, alt kategorileri varsa en üste kadar
     * seçiliyorlar(checkbox). parent içindeki çocuk seçilmişse parent çocuğunun
     * id'si tutuluyor.
     * 
     * @param category
     *            : kontrol edilecek kategori
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     * @param selectedCategory
     *            : sayfadaki resetBreadCrumb varsa kategorisi. yoksa null
     * 
     */
    private static void addParentCategoryIdIfChildrenIsChecked(
            Category category, FilterObject filterObject,
            Category selectedCategory) {
        // Each child is processed before its own id is tested. As a result, the child's id is
        // already in the list when any of its descendants is checked. This post-order walk lets
        // one checked leaf mark every ancestor in a single pass.
        if (category.getChildren() != null) {
            for (Category child : category.getChildren()) {
                addParentCategoryIdIfChildrenIsChecked(child, filterObject,
                        selectedCategory);
                if (filterObject.getCategoryIdList().contains(child.getId())) {
                    // The contains check keeps a parent id from being added twice when several of
                    // its children are checked.
                    if (!filterObject.getCategoryIdList().contains(
                            category.getId())) {
                        if (selectedCategory == null) {
                            filterObject.getCategoryIdList().add(
                                    category.getId());
                        } else {
                            // The selected category's id is skipped because renderCategory draws
                            // no checkbox for that category, only for its children.
                            if (!selectedCategory.getId().equals(
                                    category.getId())) {
                                filterObject.getCategoryIdList().add(
                                        category.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Actvite gönderilen linearlayout'a, yeniden view düzenlemeleri yaparak
     * kategori, içerik, kulüplere ve eğitimlere göre filtre penceresini cizen,
     * cizerken sayfa ayağa kalkarken yapılması gereken işleve icra ettiren
     * metot.
     * 
     * @param linearLayout
     *            : yeniden layout cizilecek linear
     * @param activity
     *            : linearlayout Content Activity
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     * @param selectedCategory
     *            : sayfadaki resetBreadCrumb varsa kategorisi. yoksa null
     * @param showEgitimlerContent
     *            : gönderilen actvite eğitimlerle ilgili bir şey ise bunu
     *            kontrol eder
     */
    private static void showFilterContent(LinearLayout linearLayout,
            Activity activity, final FilterObject filterObject,
            final Category selectedCategory, boolean showEgitimlerContent) {
        // The inflater is taken from the activity's base context and is shared by every section
        // and row drawn below.
        final LayoutInflater inflater = (LayoutInflater) activity
                .getBaseContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // Clearing first means the container holds only the sections drawn by this call.
        // beforeLoad then changes filterObject before any checkbox reads it, so the initial states
        // include the added ancestor ids.
        linearLayout.removeAllViews();
        // Metot sayfa ayağa kalkarken yapılması gereken bolumleri icra eder
        beforeLoad(selectedCategory, filterObject);

        // Metotlar sayfadaki bolumlere göre yeniden layoutları olusturur
        showKategoriler(activity, inflater, linearLayout, filterObject,
                selectedCategory);
        // Each show method appends its own accordion to the container, so the call order is the
        // on-screen order: categories, content types, clubs, then courses.
        showIcerikler(activity, inflater, linearLayout, filterObject);
        showKulupler(activity, inflater, linearLayout, filterObject);
        // The course section is drawn only when App.getUser_2() returns non-null and the caller
        // passed true. Otherwise the course flags in filterObject are left as they are.
        if (App.getUser_2() != null && showEgitimlerContent) {
            showEgitimler(activity, inflater, linearLayout, filterObject);
        }
    }

    /**
     * Kategoriler için seçenekleri cizer
     * 
     * @param activity
     *            : linearlayout Content Activity
     * @param inflater
     *            : String degeri verilen layout için onu XML'den objeye yıkan
     *            yapı
     * @param mainLinearLayout
     *            : yeniden layout cizilecek linear
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     * @param selectedCategory
     *            : sayfadaki resetBreadCrumb varsa kategorisi. yoksa null
     */
    private static void showKategoriler(final Activity activity,
            LayoutInflater inflater, LinearLayout mainLinearLayout,
            FilterObject filterObject, Category selectedCategory) {

        // Each section is an item_accordion view inflated without attaching. The parent only
        // supplies layout params until addView at the end of the method.
        View accordionView = inflater.inflate(R.layout.item_accordion,
                mainLinearLayout, false);
        FrameLayout accordionContentHeader = (FrameLayout) accordionView
                .findViewById(R.id.frame_content_header);
        TextView accordionContentTitle = (TextView) accordionView
                .findViewById(R.id.text_content_title);

        // Kategoriler için ya altkategorisec ya da kategorisec olabilir
        if (!(activity instanceof AramaSonucuListActivity)
                && !(activity instanceof EgitimListActivity)
                && !(activity instanceof SortfieldListActivity)) {
            // The title uses the altkategorisec string unless the activity is an
            // AramaSonucuListActivity, EgitimListActivity or SortfieldListActivity, which get
            // kategorisec.
            accordionContentTitle.setText(activity
                    .getString(R.string.altkategorisec));
        } else {
            accordionContentTitle.setText(activity
                    .getString(R.string.kategorisec));
        }

        Fonts.setTypeface("BOLD", accordionContentTitle,
                activity.getBaseContext());

        // This toggle shows the section's fold state. The shared header click listener finds it
        // again by the same id.
        ToggleImageLabeledButton toggleImageLabeledButton = (ToggleImageLabeledButton) accordionView
                .findViewById(R.id.togglebutton_content_transition);

        // İçerikleri tutacağı için layout
        LinearLayout linearLayoutInner = (LinearLayout) accordionView
                .findViewById(R.id.linear_content_container);
        // The inner container is cleared before rows are added, so only the rows drawn here are in
        // it.
        linearLayoutInner.removeAllViews();

        // Kategori listesindeki her kategori için layout cizer
        for (Category category : App.getMainObject().getCategoryList()) {
            if (selectedCategory == null
                    || // sayfa resetBreadCrubma vermemis ise ya da
                    (selectedCategory != null && category.getId().equals(
                            selectedCategory.getId()))) // sayfa resetBreadCrubma vermis ama aradigimiz :
                                                        // kategori id tutuyorsa
            {
                // Rendering starts with zero padding. When a selected category is given,
                // renderCategory skips that category's own row and places its children at this top
                // level.
                renderCategory(selectedCategory, category, linearLayoutInner,
                        inflater, activity, filterObject, 0);
            }
        }

        // Varsayılarak kategoriyi kapalı gösterir
        toggleImageLabeledButton.setState(false);

        // The header's tag holds the inner container that the shared fold listener shows or hides.
        // It is set before the listener so the listener has a container to read on the first
        // click.
        accordionContentHeader.setTag(linearLayoutInner);
        accordionContentHeader.setOnClickListener(getFoldButtonOnClickListener());
        mainLinearLayout.addView(accordionView);

        // When the selected category matches a top-level category with a null or empty children
        // list, the whole section is hidden, because renderCategory drew no rows for it. The loop
        // stops at the first match.
        if (selectedCategory != null) {
            // Seçili kategorinin çocuğu yoksa kategori bölümünü gizler
            for (Category category : App.getMainObject().getCategoryList()) {
                if (selectedCategory.getId().equals(category.getId())) {
                    if (category.getChildren() == null) {
                        accordionView.setVisibility(View.GONE);
                        break;
                    } else {
                        if (category.getChildren().size() == 0) {
                            accordionView.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Metot recursive olarak çalışarak kategoriye ve çocuklarına ait listeye
     * göre layout cizip, eklenmesi gereken tetikleyicileri tetikliyor
     * 
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     * @param category
     *            : iterate edilecek kategoriler
     * @param linearLayout
     *            : yeniden layout cizilecek linear
     * @param inflater
     *            : String degeri verilen layout için onu XML'den objeye yıkan
     *            yapı
     * @param activity
     *            : linearlayout Content Activity
     * @param paddingLeft
     *            : cizilen layout için ekstradan verilen padding değeri.
     */
    private static void renderCategory(Category filterCategory,
            Category category, LinearLayout linearLayout,
            LayoutInflater inflater, Activity activity,
            FilterObject filterObject, int paddingLeft) {
        // A category equal to filterCategory draws no row of its own. Its children go into the
        // same container with the same padding, so they take its place. Every other category gets
        // a checkbox row. If that category has children, it also gets a nested vertical container,
        // filled recursively, whose padding grows by 15dp per level.
        if (filterCategory != null
                && filterCategory.getId().equals(category.getId())) {
            if (category.getChildren() != null
                    && category.getChildren().size() > 0) {
                for (Category secondLevelCategoryInner : category.getChildren()) {
                    renderCategory(filterCategory, secondLevelCategoryInner,
                            linearLayout, inflater, activity, filterObject,
                            paddingLeft);
                }
            }
        } else {
            // Checkbox'a tag olarak verilecek kategori ve akordeon bilgisini tutar
            final CategoryFilterTagContainer categoryTagContainer = new CategoryFilterTagContainer();

            // item_filter_checkable id li viewlere setText etmek için
            View secondLevelCategoryView = inflater.inflate(
                    R.layout.item_filter_checkable, linearLayout, false);

            // Only the left padding is set, and it replaces any padding the row layout defines on
            // its other sides.
            secondLevelCategoryView.setPadding(paddingLeft, 0, 0, 0);
            CheckBox checkBox = (CheckBox) secondLevelCategoryView
                    .findViewById(R.id.checkbox_filter);
            TextView outerTextView = (TextView) secondLevelCategoryView
                    .findViewById(R.id.text_filter);
            Fonts.setTypeface("MEDIUM", outerTextView,
                    activity.getBaseContext());

            outerTextView.setText(category.getTitle());
            // Tapping anywhere on the row flips its checkbox, which fires the checkbox's change
            // listener just like a direct tap.
            secondLevelCategoryView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v
                            .findViewById(R.id.checkbox_filter);
                    checkBox.setChecked(!checkBox.isChecked());

                }
            });
            // The tag container groups the category with, for parents, its nested container and
            // fold button. This lets the shared change listener reach all three from the checkbox
            // alone.
            categoryTagContainer.setCategory(category);

            // Filtreleme objesi içindeki bir listeden iterate edilen kategorinin id'sine göre kontrolünü yapar
            boolean isChecked = filterObject.getCategoryIdList().contains(
                    category.getId());
            // The initial state is set before the listener is attached, so drawing the row neither
            // adds nor removes ids.
            checkBox.setChecked(isChecked);

            // categoryCheckChanged reads the checkbox tag, which is set at the end of this branch.
            // No check change happens in between, so the tag is in place before the listener can
            // run.
            checkBox.setOnCheckedChangeListener(categoryCheckChanged(filterObject));

            linearLayout.addView(secondLevelCategoryView);

            ToggleImageLabeledButton toggleImageLabeledButton = (ToggleImageLabeledButton) secondLevelCategoryView
                    .findViewById(R.id.togglebutton_filter);

            // Eğer parent ise uygun layoutu gösterir
            if (category.getChildren() != null
                    && category.getChildren().size() > 0) {
                // Çocukları varsa toggle'ı gösterir
                toggleImageLabeledButton.setVisibility(View.VISIBLE);

                // Cizilen layouta padding bicer
                int leftMarginDP = 15;
                // Example: at a density of 2.0, 15dp is 30 pixels. Rows inside a top-level parent
                // get 30 pixels of left padding, their children get 60, and so on, because the new
                // value is added to the current padding.
                int leftMarginPixels = paddingLeft
                        + (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, leftMarginDP,
                                activity.getResources().getDisplayMetrics());

                // The nested container is created in code from the base context and stacks its
                // child rows vertically at full width.
                LinearLayout secondLevelCategoryInnerLayout = new LinearLayout(
                        activity.getBaseContext());
                secondLevelCategoryInnerLayout
                        .setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                secondLevelCategoryInnerLayout.setLayoutParams(params);

                // Bulunan kategorinin cocukları için tekrar metodun calistiriyoruz
                for (Category secondLevelCategoryInner : category
                        .getChildren()) {
                    renderCategory(filterCategory, secondLevelCategoryInner,
                            secondLevelCategoryInnerLayout, inflater,
                            activity, filterObject, leftMarginPixels);
                }

                // The nested container is added right after its parent's row, so the children
                // appear directly below that parent.
                linearLayout.addView(secondLevelCategoryInnerLayout);
                // A checked parent starts expanded with its toggle on. Since beforeLoad checks
                // every ancestor of a checked category, each branch that leads to a checked item
                // opens at start.
                if (isChecked) {
                    secondLevelCategoryInnerLayout.setVisibility(View.VISIBLE);
                    toggleImageLabeledButton.setState(true);

                } else {
                    secondLevelCategoryInnerLayout.setVisibility(View.GONE);
                    toggleImageLabeledButton.setState(false);
                }
                // Only parent rows get a nested container and fold button in their tag. Leaves
                // never get these fields, which is why the change listener tests them for null.
                categoryTagContainer
                        .setAccordionContent(secondLevelCategoryInnerLayout);
                categoryTagContainer.setFoldButton(toggleImageLabeledButton);
            } else {
                toggleImageLabeledButton.setVisibility(View.GONE);
            }

            // The tag is attached last, after all children have been rendered and the container
            // fields are filled.
            checkBox.setTag(categoryTagContainer);
        }
    }

    /**
     * Checkboxların bulunduğu kategorilerde bir yeniden cizme durumunda onCheckedChangeListener tetiğini üretir
     * @param filterObject
     * 		    	: seçili olan/olmayan checkbox vb. objeler
     * @return CompoundButton.OnCheckedChangeListener
     */
    private static CompoundButton.OnCheckedChangeListener categoryCheckChanged(
            final FilterObject filterObject) {
        // Each call creates a new listener bound to the given filterObject. The listener keeps the
        // row's fold state, its nested rows and the category id list in step.
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkBox,
                    boolean isChecked) {
                CategoryFilterTagContainer tagContainer = (CategoryFilterTagContainer) checkBox
                        .getTag();
                Category category = tagContainer.getCategory();
                View accordionContent = tagContainer.getAccordionContent();
                ToggleImageLabeledButton foldButton = tagContainer
                        .getFoldButton();
                // Checking adds only this category's id and opens its nested rows. The child
                // checkboxes keep their current state.
                if (isChecked) {
                    if (foldButton != null) {
                        foldButton.setState(true);
                    }
                    if (accordionContent != null) {
                        accordionContent.setVisibility(View.VISIBLE);
                    }
                    // check ignores an id that is already present, so the list stays free of
                    // duplicates on this path.
                    check(category, filterObject);
                } else {
                    if (foldButton != null) {
                        foldButton.setState(false);
                    }
                    if (accordionContent != null) {
                        accordionContent.setVisibility(View.GONE);
                    }

                    // Unchecking removes the ids of this category and of every descendant from the
                    // list. The descendant checkboxes are then cleared on screen so the rows match
                    // the list.
                    uncheck(category, filterObject);
                    setChildrenCheckboxes((CheckBox) checkBox, filterObject,
                            false);

                }
                logToConsole(filterObject);
            }
        };
    }

    /**
     * Gönderilen filterObject içindeki seçili kategori id listesini loglar
     * @param filterObject
     * 		    	: seçili olan/olmayan checkbox vb. objeler
     */
    private static void logToConsole(FilterObject filterObject) {
        // Example: for ids 5 and 7 the log line is "Category Id List: 5, 7, " with a trailing
        // separator. An empty list logs only the prefix.
        StringBuilder categoryIds = new StringBuilder("Category Id List: ");
        for (Long categoryId : filterObject.getCategoryIdList()) {
            categoryIds.append(categoryId);
            categoryIds.append(", ");
        }
        ALog.d("Sysabex Akademi", categoryIds.toString());
    }

    /**
     * Kategorinin id'si filterObject içindeki listede yoksa ekler
     * @param category category
     * @param filterObject filterObject
     */
    private static void check(Category category, FilterObject filterObject) {
        // The contains guard means a category id is stored at most once through this method.
        if (!filterObject.getCategoryIdList().contains(category.getId())) {
            filterObject.getCategoryIdList().add(category.getId());
        }
    }

    /**
     * Checkbox'ların seçili durumuna göre children katmanındaki categoriyi seçip/çıkarıyor
     * @param mainCheckbox mainCheckbox
     * @param filterObject filterObject
     * @param state state
     */
    private static void setChildrenCheckboxes(CheckBox mainCheckbox,
            FilterObject filterObject, boolean state) {
        // The rows of this checkbox's nested container are walked. A leaf has no nested container,
        // which ends the recursion.
        CategoryFilterTagContainer mainCheckBoxCategoryContainer = (CategoryFilterTagContainer) mainCheckbox
                .getTag();
        View childContentLayout = mainCheckBoxCategoryContainer
                .getAccordionContent();
        if (childContentLayout != null) {
            LinearLayout childContentLinearLayout = (LinearLayout) childContentLayout;
            for (int index = 0; index < childContentLinearLayout
                    .getChildCount(); index++) {
                View child = childContentLinearLayout.getChildAt(index);
                CheckBox checkBox = (CheckBox) child
                        .findViewById(R.id.checkbox_filter);
                // The listener is detached while the state is set, so the change does not run
                // categoryCheckChanged again, since uncheck has already removed the ids. A fresh
                // listener is attached afterwards so later taps behave normally.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(state);
                checkBox.setOnCheckedChangeListener(categoryCheckChanged(filterObject));
                // The recursion follows the found checkbox's own tag into its nested rows, so
                // deeper levels get the same state.
                setChildrenCheckboxes(checkBox, filterObject, state);
            }
        }
    }

    /**
     * Metot gönderilen categoriyi bulup, o category için filterObject içinde seçili durumu var ise çıkarıyor
     * @param category : metotu çıkarmak istediğiniz kategori
     * @param filterObject
     * 		    	: seçili olan/olmayan checkbox vb. objeler
     */
    private static void uncheck(Category category, FilterObject filterObject) {
        // The ids are removed only when present, but the recursion into children below runs in
        // either case. Descendant ids are therefore cleared even when this category's own id was
        // not in the list.
        if (filterObject.getCategoryIdList().contains(category.getId())) {
            // Scanning from the end removes every occurrence, and removing an index does not shift
            // the positions still to be visited.
            for (int index = filterObject.getCategoryIdList().size() - 1; index >= 0; index--) {
                Long categoryId = filterObject.getCategoryIdList().get(index);
                // The == test matches the same Long object or two nulls. equals matches separate
                // Long objects holding the same number.
                if (categoryId == category.getId()
                        || (categoryId != null && categoryId.equals(category.getId()))) {
                    filterObject.getCategoryIdList().remove(index);
                }
            }
        }
        // The recursion goes through the whole subtree, so unchecking a parent clears ids at every
        // depth below it.
        if (category.getChildren() != null && category.getChildren().size() > 0) {
            for (Category secondLevelCategoryInner : category.getChildren()) {
                uncheck(secondLevelCategoryInner, filterObject);
            }
        }
    }

    /**
     * İçerikler için seçenekleri cizer
     * 
     * @param activity
     *            : linearlayout Content Activity
     * @param inflater
     *            : String degeri verilen layout için onu XML'den objeye yıkan
     *            yapı
     * @param mainLinearLayout
     *            : yeniden layout cizilecek linear
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     */
    private static void showIcerikler(final Activity activity,
            LayoutInflater inflater, LinearLayout mainLinearLayout,
            final FilterObject filterObject) {
        // The content section has one row per entry of App.getIcerikList(). Price rows are added
        // when purchasable content exists and the screen allows them. A hearing-impaired row
        // always comes last.
        View linearLayoutContentView = inflater.inflate(
                R.layout.item_accordion, mainLinearLayout, false);
        FrameLayout linearLayoutContentHeader = (FrameLayout) linearLayoutContentView
                .findViewById(R.id.frame_content_header);
        TextView linearLayoutContentTitle = (TextView) linearLayoutContentView
                .findViewById(R.id.text_content_title);
        Fonts.setTypeface("BOLD", linearLayoutContentTitle,
                activity.getBaseContext());
        linearLayoutContentTitle.setText(activity.getString(R.string.icerikler));

        ToggleImageLabeledButton toggleImageLabeledButton = (ToggleImageLabeledButton) linearLayoutContentView
                .findViewById(R.id.togglebutton_content_transition);

        // İçerik iç metin
        LinearLayout linearLayoutContentInner = (LinearLayout) linearLayoutContentView
                .findViewById(R.id.linear_content_container);
        linearLayoutContentInner.removeAllViews();

        // İçerikleri viewlere ekleme
        for (EntityType entityType : App.getIcerikList().keySet()) {
            // item_filter_checkable dolduracak iç metin
            View innerLinearLayoutInnerView = inflater.inflate(
                    R.layout.item_filter_checkable, linearLayoutContentInner,
                    false);

            CheckBox checkBox = (CheckBox) innerLinearLayoutInnerView
                    .findViewById(R.id.checkbox_filter);

            TextView linearLayoutContentInnerTitle = (TextView) innerLinearLayoutInnerView
                    .findViewById(R.id.text_filter);
            Fonts.setTypeface("MEDIUM", linearLayoutContentInnerTitle,
                    activity.getBaseContext());

            // The row label is the map's value for this entry type, while the enum key itself is
            // stored as the checkbox tag below.
            linearLayoutContentInnerTitle.setText(App.getIcerikList().get(
                    entityType));

            innerLinearLayoutInnerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v
                            .findViewById(R.id.checkbox_filter);
                    checkBox.setChecked(!checkBox.isChecked());

                }
            });
            // The enum stored in the tag lets the listener know which entry type the row stands
            // for without holding the loop variable.
            checkBox.setTag(entityType);
            // The initial state comes from the entity type list before the listener is attached,
            // so drawing the row changes nothing in the filter.
            checkBox.setChecked(filterObject.getEntityTypes().contains(
                    entityType));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton checkBox,
                        boolean isChecked) {
                    EntityType tag = (EntityType) checkBox.getTag();
                    if (isChecked) {
                        // Checking appends the type. Unchecking removes every occurrence, scanning
                        // backwards so removals do not shift indexes still to be visited. Enum
                        // values are compared with ==.
                        filterObject.getEntityTypes().add(tag);
                    } else {
                        // Uncheck ise
                        for (int index = filterObject.getEntityTypes().size() - 1; index >= 0; index--) {
                            if (filterObject.getEntityTypes().get(index) == tag) {
                                filterObject.getEntityTypes().remove(index);
                            }
                        }
                    }
                }
            });

            // Eklemeyi yapar
            linearLayoutContentInner.addView(innerLinearLayoutInnerView);
        }
        // Satın alınan varsa icerik
        if (App.getMainObject() != null
                && App.getMainObject().getPurchasableCount() > 0) {

            // Eğer Eğitim Listeleme ekranı değil ise
            // ya da "Satın Alınan Eğitimler" ekranı değil ise fiyat seçenekleri gösterilir
            if (!(activity instanceof EgitimListActivity)
                    || (!((EgitimListActivity) activity)
                            .isContainsKey("SHOW_PURCHASED"))) {

                // Price rows appear only when App.getMainObject() is non-null with a purchasable
                // count above zero, and the activity is either not an EgitimListActivity or lacks
                // the SHOW_PURCHASED key. Each key of App.getPriceOptionList() becomes a row
                // labelled with its value.
                for (String priceOption : App.getPriceOptionList().keySet()) {
                    // item_filter_checkable dolduracak iç metin
                    View innerLinearLayoutInnerView = inflater.inflate(
                            R.layout.item_filter_checkable, mainLinearLayout,
                            false);

                    CheckBox checkBox = (CheckBox) innerLinearLayoutInnerView
                            .findViewById(R.id.checkbox_filter);

                    TextView linearLayoutContentInnerTitle = (TextView) innerLinearLayoutInnerView
                            .findViewById(R.id.text_filter);
                    Fonts.setTypeface("MEDIUM",
                            linearLayoutContentInnerTitle,
                            activity.getBaseContext());

                    linearLayoutContentInnerTitle.setText(App
                            .getPriceOptionList().get(priceOption));

                    innerLinearLayoutInnerView
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    CheckBox checkBox = (CheckBox) v
                                            .findViewById(R.id.checkbox_filter);
                                    checkBox.setChecked(!checkBox.isChecked());

                                }
                            });
                    // The string key is stored as the tag, and the listener maps it back to a
                    // filter field.
                    checkBox.setTag(priceOption);

                    // Only the keys purchasableContentOnly and freeContentOnly are tied to filter
                    // fields. A null or false field leaves the box unchecked. A row with any other
                    // key starts unchecked and its listener changes nothing.
                    if (priceOption.equals("purchasableContentOnly")) {
                        if (filterObject.getPurchasableContentOnly() != null) {
                            if (filterObject.getPurchasableContentOnly() == true) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    if (priceOption.equals("freeContentOnly")) {
                        if (filterObject.getFreeContentOnly() != null) {
                            if (filterObject.getFreeContentOnly() == true) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    // The listener writes true or false into the matching field, so after a check
                    // and an uncheck the field is false, not null.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton checkBox,
                                boolean isChecked) {
                            String tag = (String) checkBox.getTag();
                            if (isChecked) {
                                if (tag.equals("purchasableContentOnly")) {
                                    filterObject.setPurchasableContentOnly(true);
                                }
                                if (tag.equals("freeContentOnly")) {
                                    filterObject.setFreeContentOnly(true);
                                }
                            } else {
                                // Uncheck ise
                                if (tag.equals("purchasableContentOnly")) {
                                    filterObject
                                            .setPurchasableContentOnly(false);
                                }
                                if (tag.equals("freeContentOnly")) {
                                    filterObject.setFreeContentOnly(false);
                                }
                            }
                        }
                    });

                    // Eklemeyi yapar
                    linearLayoutContentInner.addView(innerLinearLayoutInnerView);
                }
            }
        }
        // İşitme engeli olan içerikler
        View hearingImpairedView = inflater.inflate(
                R.layout.item_filter_checkable, linearLayoutContentInner, false);

        // The hearing-impaired row is added in every case, after the type and price rows.
        CheckBox checkBox = (CheckBox) hearingImpairedView
                .findViewById(R.id.checkbox_filter);

        TextView linearLayoutContentInnerTitle = (TextView) hearingImpairedView
                .findViewById(R.id.text_filter);
        Fonts.setTypeface("MEDIUM", linearLayoutContentInnerTitle,
                activity.getBaseContext());

        linearLayoutContentInnerTitle.setText(activity
                .getString(R.string.isitme_engelli_filter_title));

        hearingImpairedView
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v
                                .findViewById(R.id.checkbox_filter);
                        checkBox.setChecked(!checkBox.isChecked());

                    }
                });
        // Unlike the other rows, the listener is attached before the initial state is applied. A
        // stored true therefore passes through it and is written back unchanged.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkBox,
                    boolean isChecked) {
                filterObject.setHearingImpairedAccessible(isChecked);
            }
        });

        // A null value leaves the box unchecked and the field null until the user toggles the row.
        if (filterObject.getHearingImpairedAccessible() != null) {
            checkBox.setChecked(filterObject.getHearingImpairedAccessible());
        }

        // Eklemeyi yapar
        linearLayoutContentInner.addView(hearingImpairedView);

        // Varsayılarak kategoriyi kapalı gösterir
        toggleImageLabeledButton.setState(false);

        // The header's tag points at this section's inner container for the shared fold listener.
        linearLayoutContentHeader.setTag(linearLayoutContentInner);
        linearLayoutContentHeader
                .setOnClickListener(getFoldButtonOnClickListener());

        mainLinearLayout.addView(linearLayoutContentView);

    }

    /**
     * Kulüpler için seçenekleri cizer
     * 
     * @param activity
     *            : linearlayout Content Activity
     * @param inflater
     *            : String degeri verilen layout için onu XML'den objeye yıkan
     *            yapı
     * @param mainLinearLayout
     *            : yeniden layout cizilecek linear
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     */
    private static void showKulupler(final Activity activity,
            LayoutInflater inflater, LinearLayout mainLinearLayout,
            final FilterObject filterObject) {

        // The club list starts with a fixed entry with club id -1 and a fixed label, followed by
        // the segments from App.getMainObject().getSegmentWithContent() when that list is
        // non-null. The -1 id goes into the club id list like any other id.
        ArrayList<ClubSummary> clubList = new ArrayList<ClubSummary>();
        ClubSummary segment = new ClubSummary();
        segment.setClubId(-1L);
        segment.setFilterSegmentName("Sysabex'lilere Özel");
        clubList.add(segment);
        if (App.getMainObject().getSegmentWithContent() != null) {
            clubList.addAll(App.getMainObject().getSegmentWithContent());
        }

        View linearLayoutContentView = inflater.inflate(
                R.layout.item_accordion, mainLinearLayout, false);
        FrameLayout linearLayoutContentHeader = (FrameLayout) linearLayoutContentView
                .findViewById(R.id.frame_content_header);
        TextView linearLayoutContentTitle = (TextView) linearLayoutContentView
                .findViewById(R.id.text_content_title);
        Fonts.setTypeface("BOLD", linearLayoutContentTitle,
                activity.getBaseContext());
        linearLayoutContentTitle.setText(activity.getString(R.string.klupler));

        ToggleImageLabeledButton toggleImageLabeledButton = (ToggleImageLabeledButton) linearLayoutContentView
                .findViewById(R.id.togglebutton_content_transition);

        // Kulüp iç
        LinearLayout linearLayoutContentInner = (LinearLayout) linearLayoutContentView
                .findViewById(R.id.linear_content_container);
        linearLayoutContentInner.removeAllViews();

        for (ClubSummary club : clubList) {

            // item_filter_checkable dolduracak iç metin
            View innerLinearLayoutInnerView = inflater.inflate(
                    R.layout.item_filter_checkable, linearLayoutContentInner,
                    false);

            CheckBox checkBox = (CheckBox) innerLinearLayoutInnerView
                    .findViewById(R.id.checkbox_filter);

            TextView linearLayoutContentInnerTitle = (TextView) innerLinearLayoutInnerView
                    .findViewById(R.id.text_filter);
            Fonts.setTypeface("MEDIUM", linearLayoutContentInnerTitle,
                    activity.getBaseContext());

            linearLayoutContentInnerTitle.setText(club.getFilterSegmentName());

            innerLinearLayoutInnerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v
                            .findViewById(R.id.checkbox_filter);
                    checkBox.setChecked(!checkBox.isChecked());

                }
            });
            // The Long club id is stored as the tag. The initial state comes from whether the club
            // id list already contains it, and the listener is attached only after that.
            checkBox.setTag(club.getClubId());
            checkBox.setChecked(filterObject.getClubIdList().contains(
                    club.getClubId()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton checkBox,
                        boolean isChecked) {
                    // Checking appends the id. Unchecking removes every equal id, scanning from
                    // the end, and matches either the same object or equal values.
                    Long toggledClubId = (Long) checkBox.getTag();
                    if (isChecked) {
                        filterObject.getClubIdList().add(toggledClubId);
                    } else { // Uncheck ise
                        for (int index = filterObject.getClubIdList().size() - 1; index >= 0; index--) {
                            Long clubId = filterObject.getClubIdList().get(index);
                            if (clubId == toggledClubId
                                    || (clubId != null && clubId.equals(toggledClubId))) {
                                filterObject.getClubIdList().remove(index);
                            }
                        }
                    }
                }
            });

            // Eklemeyi yapar
            linearLayoutContentInner.addView(innerLinearLayoutInnerView);
        }

        // Varsayılarak kategoriyi kapalı gösterir
        toggleImageLabeledButton.setState(false);

        linearLayoutContentHeader.setTag(linearLayoutContentInner);
        linearLayoutContentHeader
                .setOnClickListener(getFoldButtonOnClickListener());

        mainLinearLayout.addView(linearLayoutContentView);
    }

    /**
     * Eğitimler için seçenekleri cizer
     * 
     * @param activity
     *            : linearlayout Content Activity
     * @param inflater
     *            : String degeri verilen layout için onu XML'den objeye yıkan
     *            yapı
     * @param mainLinearLayout
     *            : yeniden layout cizilecek linear
     * @param filterObject
     *            : seçili olan/olmayan checkbox vb. objeler
     */
    private static void showEgitimler(final Activity activity,
            LayoutInflater inflater, LinearLayout mainLinearLayout,
            final FilterObject filterObject) {
        // For an EgitimListActivity, the first matching key picks the labels. SHOW_PURCHASED and
        // SHOW_TRACK_LIST give three labels each, SHOW_NOT_COMPLETED and SHOW_COMPLETED give two
        // each, and no matching key gives an empty section. Any other activity gets all four
        // labels.
        ArrayList<String> arrayList = new ArrayList<String>();
        if (activity instanceof EgitimListActivity) {
            EgitimListActivity egitimListActivity = (EgitimListActivity) activity;

            if (egitimListActivity.isContainsKey("SHOW_PURCHASED")) {
                arrayList.add(activity.getString(R.string.izleyeceklerim));
                arrayList.add(activity.getString(R.string.devam_edenler));
                arrayList.add(activity.getString(R.string.tamamlananlar));
            } else if (egitimListActivity.isContainsKey("SHOW_TRACK_LIST")) {
                arrayList.add(activity
                        .getString(R.string.satin_alinan_egitimler));
                arrayList.add(activity.getString(R.string.devam_edenler));
                arrayList.add(activity.getString(R.string.tamamlananlar));
            } else if (egitimListActivity.isContainsKey("SHOW_NOT_COMPLETED")) {
                arrayList.add(activity
                        .getString(R.string.satin_alinan_egitimler));
                arrayList.add(activity.getString(R.string.izleyeceklerim));
            } else if (egitimListActivity.isContainsKey("SHOW_COMPLETED")) {
                arrayList.add(activity
                        .getString(R.string.satin_alinan_egitimler));
                arrayList.add(activity.getString(R.string.izleyeceklerim));
            }
        } else {
            arrayList.add(activity.getString(R.string.satin_alinan_egitimler));
            arrayList.add(activity.getString(R.string.izleyeceklerim));
            arrayList.add(activity.getString(R.string.devam_edenler));
            arrayList.add(activity.getString(R.string.tamamlananlar));
        }

        View linearLayoutContentView = inflater.inflate(
                R.layout.item_accordion, mainLinearLayout, false);
        FrameLayout linearLayoutContentHeader = (FrameLayout) linearLayoutContentView
                .findViewById(R.id.frame_content_header);
        TextView linearLayoutContentTitle = (TextView) linearLayoutContentView
                .findViewById(R.id.text_content_title);
        Fonts.setTypeface("BOLD", linearLayoutContentTitle,
                activity.getBaseContext());
        linearLayoutContentTitle.setText(activity.getString(R.string.egitimler));

        ToggleImageLabeledButton toggleImageLabeledButton = (ToggleImageLabeledButton) linearLayoutContentView
                .findViewById(R.id.togglebutton_content_transition);

        // Eğitim iç metin
        LinearLayout linearLayoutContentInner = (LinearLayout) linearLayoutContentView
                .findViewById(R.id.linear_content_container);
        linearLayoutContentInner.removeAllViews();

        // Each label becomes one checkbox row, in the order added above.
        for (String option : arrayList) {

            // item_filter_checkable dolduracak iç metin
            View innerLinearLayoutInnerView = inflater.inflate(
                    R.layout.item_filter_checkable, linearLayoutContentInner,
                    false);

            CheckBox checkBox = (CheckBox) innerLinearLayoutInnerView
                    .findViewById(R.id.checkbox_filter);

            TextView linearLayoutContentInnerTitle = (TextView) innerLinearLayoutInnerView
                    .findViewById(R.id.text_filter);
            Fonts.setTypeface("MEDIUM", linearLayoutContentInnerTitle,
                    activity.getBaseContext());

            linearLayoutContentInnerTitle.setText(option);

            innerLinearLayoutInnerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v
                            .findViewById(R.id.checkbox_filter);
                    checkBox.setChecked(!checkBox.isChecked());

                }
            });
            // The localized label is both the row text and the tag. The listener maps it back by
            // comparing it with the same string resources, so if two labels were equal, a row
            // would map to the first matching branch.
            checkBox.setTag(option);

            // The initial state comes from the matching search flag in filterObject. A checked row
            // whose label equals EgitimListActivity.sFilterCategory has its checkbox and label
            // hidden.
            if (option.equals(activity.getString(R.string.satin_alinan_egitimler))) {
                checkBox.setChecked(filterObject.isSearchInPurchasedCourses());
                // The checkbox state is tested first, so sFilterCategory is read only for a
                // checked box.
                if (checkBox.isChecked()
                        && EgitimListActivity.sFilterCategory
                                .equals(activity
                                        .getString(R.string.satin_alinan_egitimler))) {
                    checkBox.setVisibility(View.GONE);
                    linearLayoutContentInnerTitle.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    linearLayoutContentInnerTitle.setVisibility(View.VISIBLE);
                }
            } else if (option.equals(activity.getString(R.string.izleyeceklerim))) {
                checkBox.setChecked(filterObject.isSearchInTrackListCourses());
                if (checkBox.isChecked()
                        && EgitimListActivity.sFilterCategory
                                .equals(activity
                                        .getString(R.string.izleyeceklerim))) {
                    checkBox.setVisibility(View.GONE);
                    linearLayoutContentInnerTitle.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    linearLayoutContentInnerTitle.setVisibility(View.VISIBLE);
                }
            } else if (option.equals(activity.getString(R.string.devam_edenler))) {
                checkBox.setChecked(filterObject
                        .isSearchInNotCompletedCourses());
                if (checkBox.isChecked()
                        && EgitimListActivity.sFilterCategory
                                .equals(activity
                                        .getString(R.string.devam_edenler))) {
                    checkBox.setVisibility(View.GONE);
                    linearLayoutContentInnerTitle.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    linearLayoutContentInnerTitle.setVisibility(View.VISIBLE);
                }
            } else if (option.equals(activity.getString(R.string.tamamlananlar))) {
                checkBox.setChecked(filterObject.isSearchInCompletedCourses());
                if (checkBox.isChecked()
                        && EgitimListActivity.sFilterCategory
                                .equals(activity
                                        .getString(R.string.tamamlananlar))) {
                    checkBox.setVisibility(View.GONE);
                    linearLayoutContentInnerTitle.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    linearLayoutContentInnerTitle.setVisibility(View.VISIBLE);
                }
            }

            // The listener is attached after the initial states are set, so drawing the rows
            // leaves the four course flags unchanged.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton checkBox,
                        boolean isChecked) {
                    String tag = (String) checkBox.getTag();
                    if (isChecked) {
                        if (tag.equals(activity
                                .getString(R.string.satin_alinan_egitimler))) {
                            filterObject.setSearchInPurchasedCourses(true);
                        } else if (tag.equals(activity
                                .getString(R.string.izleyeceklerim))) {
                            filterObject.setSearchInTrackListCourses(true);
                        } else if (tag.equals(activity
                                .getString(R.string.devam_edenler))) {
                            filterObject.setSearchInNotCompletedCourses(true);
                        } else if (tag.equals(activity
                                .getString(R.string.tamamlananlar))) {
                            filterObject.setSearchInCompletedCourses(true);
                        }

                    } else { // Uncheck ise
                        if (tag.equals(activity
                                .getString(R.string.satin_alinan_egitimler))) {
                            filterObject.setSearchInPurchasedCourses(false);
                        } else if (tag.equals(activity
                                .getString(R.string.izleyeceklerim))) {
                            filterObject.setSearchInTrackListCourses(false);
                        } else if (tag.equals(activity
                                .getString(R.string.devam_edenler))) {
                            filterObject.setSearchInNotCompletedCourses(false);
                        } else if (tag.equals(activity
                                .getString(R.string.tamamlananlar))) {
                            filterObject.setSearchInCompletedCourses(false);
                        }

                    }
                }
            });

            // Eklemeyi yapar
            linearLayoutContentInner.addView(innerLinearLayoutInnerView);
        }

        // Varsayılarak kategoriyi kapalı gösterir
        toggleImageLabeledButton.setState(false);

        linearLayoutContentHeader.setTag(linearLayoutContentInner);
        linearLayoutContentHeader
                .setOnClickListener(getFoldButtonOnClickListener());

        mainLinearLayout.addView(linearLayoutContentView);
    }

    /**
     * Header olusmus layouta tıklandığında içindeki layoutu açan
     * @return OnClickListener döndürüyor.
     */
    private static OnClickListener getFoldButtonOnClickListener() {
        // One listener is shared by every section header. It expects the clicked view to be a
        // FrameLayout whose tag holds the section's inner container.
        return new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                FrameLayout clickedFrameLayout = (FrameLayout) clickedView;
                ToggleImageLabeledButton foldButton = (ToggleImageLabeledButton) clickedFrameLayout
                        .findViewById(R.id.togglebutton_content_transition);
                View accordionContent = (View) clickedFrameLayout.getTag();
                // The toggle's state is flipped first, and the container's visibility then follows
                // the new state: visible when on, gone when off.
                foldButton.setState(!foldButton.getState());
                if (foldButton.getState()) {
                    accordionContent.setVisibility(View.VISIBLE);
                } else {
                    accordionContent.setVisibility(View.GONE);
                }
            }
        };
    }
}
