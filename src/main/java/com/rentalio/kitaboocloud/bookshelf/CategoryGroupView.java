/*
 * Renders one category header row of the bookshelf's expandable list. It switches between a
 * read-only label and an editable name field according to the owning adapter's isEditableFlag.
 * setData binds the row to one entry of the adapter's shared category list, and setState then sets
 * the delete and move buttons from the row position and the group count. Typing stores a modified
 * name on the entry, and the move buttons swap the category with its neighbour in the database and
 * in the list. Confirmed deletion moves the category's books into the first list entry before
 * removing it. setData must run before any click or text change, because those paths read the
 * fields it sets.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Class to represent category view for shelf grid.
 */
public class CategoryGroupView extends FrameLayout
		implements View.OnClickListener, OnDialogYesNoActionListner {

	/**
	 * Name field used only in edit mode; its watcher writes the trimmed text into the bound
	 * entry's modified name.
	 */
	private EditText mTextCat;
	private TextView mCatagoryNameTxtBox;
	private Button mBtnDelete, mBtnShiftUp, mBtnShiftDown;
	private UserCategoryVO mData;
	/**
	 * Held through a SoftReference, so every mAdapter.get() call reads whatever the reference
	 * still holds at that moment.
	 */
	private SoftReference<CategoryExpandableAdapter> mAdapter;
	/**
	 * The adapter's own category list, held by reference: swaps and removals made here change the
	 * same list the adapter displays.
	 */
	private ArrayList<UserCategoryVO> mParentList;
	private LinearLayout mUpanddownlayout;
	private View mIvdivider;

	public CategoryGroupView(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.shelf_header_view, this, true);

		mTextCat = (EditText) findViewById(R.id.catagoryEdit);
		mCatagoryNameTxtBox = (TextView) findViewById(R.id.catagoryNameTxtBox);

		mBtnDelete = (Button) findViewById(R.id.shelfDeleteIB);
		mBtnShiftUp = (Button) findViewById(R.id.ivCatMovUp);
		mBtnShiftDown = (Button) findViewById(R.id.ivCatMovDown);
		mUpanddownlayout = (LinearLayout) findViewById(R.id.editHeaderCenter);
		mIvdivider = (View) findViewById(R.id.ivdivider);
		// The bound entry is found again by indexOf(mData) on every keystroke, so the update
		// reaches it even after swaps have changed its position.
		mTextCat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {

				// Non-blank trimmed text becomes the modified name. A field emptied to blank or
				// whitespace falls back to the stored category name, so the modified name is never
				// left empty.
				if (mTextCat.getText().toString().trim().length() != 0) {
					if (mParentList != null) {
						int index = mParentList.indexOf(mData);
						mParentList.get(index).setModifiedName(mTextCat.getText().toString().trim());
					}
				} else {
					int index = mParentList.indexOf(mData);
					mParentList.get(index).setModifiedName(mData.getCatagoryName());
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
					final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});
		// Listeners and icon fonts are set only after all the findViewById lookups above, because
		// both steps use the buttons found there.
		setListeners();
		setUpIconFonts(context);
	}

	/**
	 * This method will set data for the views of category.
	 *
	 * @param data : IUserCategory Data
	 * @param groupPosition : Group position
	 * @param adapter : the owning adapter
	 */
	public void setData(
			ArrayList<UserCategoryVO> data, int groupPosition, CategoryExpandableAdapter adapter) {
		this.mAdapter = new SoftReference<>(adapter);
		// mData is the entry at groupPosition at bind time. Later code locates it with indexOf,
		// not with groupPosition, so it follows the entry after reordering.
		mData = data.get(groupPosition);
		mParentList = data;
		mTextCat.setText(mData.getCatagoryName());
		// The shelf font colour comes from user settings as a string; Color.parseColor throws
		// IllegalArgumentException if the string is not a recognised colour.
		mTextCat.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfFontColor()));
		mCatagoryNameTxtBox.setText(mData.getCatagoryName());
		mCatagoryNameTxtBox.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfFontColor()));
		// setState reads the adapter through mAdapter, so it must run after the assignment above.
		setState(groupPosition);
	}

	/**
	 * set state of view
	 */
	private void setState(int position) {

		// Edit mode: the label is hidden and the text field is shown.
		if (mAdapter.get().isEditableFlag) {
			mCatagoryNameTxtBox.setVisibility(View.GONE);
			mTextCat.setVisibility(View.VISIBLE);
			mTextCat.setInputType(InputType.TYPE_CLASS_TEXT);
			// The default category, matched case-insensitively against DEFAULT_BOOK_CATEGORY,
			// cannot be renamed, deleted or moved, so its field is disabled and its delete and
			// move controls are hidden.
			if (!mData.getCatagoryName().equalsIgnoreCase(Constants.DEFAULT_BOOK_CATEGORY)) {
				mTextCat.setEnabled(true);
				mBtnDelete.setEnabled(true);
				mBtnDelete.setVisibility(View.VISIBLE);
				mUpanddownlayout.setVisibility(View.VISIBLE);
			 	mTextCat.setBackgroundResource(R.drawable.bookshelf_edit_mode_txt_bg);
			} else {
				mTextCat.setEnabled(false);
				mBtnDelete.setEnabled(false);
				mBtnDelete.setVisibility(View.INVISIBLE);
				mUpanddownlayout.setVisibility(View.INVISIBLE);
				mTextCat.setBackgroundResource(R.drawable.bookshelf_normal_mode_txt_bg);
			}
			mBtnShiftUp.setVisibility(View.VISIBLE);
			mIvdivider.setVisibility(View.VISIBLE);
			mBtnShiftDown.setVisibility(View.VISIBLE);

			// Up is enabled only from position 2 on, so nothing can move above the entry at index
			// 0. With five groups: position 1 gives up disabled and down enabled; position 2 gives
			// both enabled; position 4 gives up enabled and down disabled.
			if (position > 1) {
				mBtnShiftUp.setEnabled(true);
				mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR);
				if (position == mAdapter.get().getGroupCount() - 1) {
					mBtnShiftDown.setEnabled(false);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR);
				} else {
					mBtnShiftDown.setEnabled(true);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);
				}
			} else {
				mBtnShiftUp.setEnabled(false);
				mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_DISABLE_TEXTCOLOR);
				// At positions 0 or 1 with exactly two groups, there is no movable row below, so
				// down is disabled as well.
				if(mAdapter.get().getGroupCount() == 2) {
					mBtnShiftDown.setEnabled(false);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_DISABLE_TEXTCOLOR);
				} else {
					mBtnShiftDown.setEnabled(true);
					mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);
				}
			}
		}else {
			// Normal mode: the label is shown, the keyboard is hidden, and TYPE_NULL input type
			// keeps the hidden field from accepting typing.
			mCatagoryNameTxtBox.setVisibility(View.VISIBLE);
			mTextCat.setVisibility(View.GONE);
			Utils.hideKeyboard(getContext(), mTextCat);
			mTextCat.setEnabled(true);
			mTextCat.setInputType(InputType.TYPE_NULL);
			mTextCat.setBackgroundResource(R.drawable.bookshelf_normal_mode_txt_bg);
			mUpanddownlayout.setVisibility(View.INVISIBLE);
			mBtnDelete.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.shelfDeleteIB) {
				DialogUtils.showYesNoAlert(v, getContext(),
						getResources().getString(R.string.shelf_delete_alert_title),
						getResources().getString(R.string.alert_shelf_delete), this);
		} else if (id == R.id.ivCatMovUp || id == R.id.ivCatMovDown) {
				// The neighbour index is pos-1 or pos+1. setState disables up below position 2 and
				// down at the last position, which keeps the index inside the list for rows bound
				// by setData.
				int pos = mParentList.indexOf(mData);
				int index = 0;
				if (v.getId() == R.id.ivCatMovUp) {
					index =  pos - 1;
				} else if (v.getId() == R.id.ivCatMovDown){
					index = pos + 1;
				}

				IUserCategory userCat = mParentList.get(index);

					// The database swap runs first, and the in-memory list is swapped and redrawn
					// only when it reports success, so the list and the database stay in the same
					// order.
					boolean isSwap = DBController.getInstance(getContext())
							.getManager().swapCategories(userCat, mData,
									UserController.getInstance(getContext()).getUserVO().getUserID());

				if (isSwap) {
					Collections.swap(mParentList, pos, index);
					mAdapter.get().notifyDataSetChanged();
				}
		}

	}

	/**
	 * All three buttons share one icon typeface, loaded from the font file named in resources, and
	 * show glyph text from ShelfUIConstants.
	 */
	private void setUpIconFonts(Context context){

		Typeface deleteTypeface = Typefaces.get(context, getResources().getString(R.string.kitabooreader_font_file_name));
		mBtnDelete.setTypeface(deleteTypeface);
		mBtnDelete.setAllCaps(false);
		mBtnDelete.setText(ShelfUIConstants.SHELF_DELETE_IC_TEXT);
		mBtnDelete.setTextColor(ShelfUIConstants.SHELF_DELETE_IC_TEXTCOLOR);


		mBtnShiftUp.setTypeface(deleteTypeface);
		mBtnShiftUp.setAllCaps(false);
		mBtnShiftUp.setText(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXT);
		mBtnShiftUp.setTextColor(ShelfUIConstants.SHELF_SHIFT_UP_IC_ENABLE_TEXTCOLOR);

		mBtnShiftDown.setTypeface(deleteTypeface);
		mBtnShiftDown.setAllCaps(false);
		mBtnShiftDown.setText(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXT);
		mBtnShiftDown.setTextColor(ShelfUIConstants.SHELF_SHIFT_DOWN_IC_ENABLE_TEXTCOLOR);

	}

	/**
	 * set listerners to child view buttons
	 */
	public void setListeners() {
		mBtnDelete.setOnClickListener(this);
		mBtnShiftUp.setOnClickListener(this);
		mBtnShiftDown.setOnClickListener(this);
	}

	@Override
	public void onPostiveClick(Object object) {
		// The first list entry receives the deleted category's books. Each book is moved in the
		// database, and its local category ID changes only when that move succeeds.
		UserCategoryVO userCategoryVO = (UserCategoryVO) mParentList.get(0);
		userCategoryVO.getCategoryBooks().addAll(mData.getCategoryBooks());

		for (UserBookVO bookVO : mData.getCategoryBooks()) {
			boolean update = DBController.getInstance(getContext()).getManager()
					.dragbookFromCategory(bookVO, userCategoryVO.getCategoryId());
			if (update) {
				bookVO.setCategoryID(userCategoryVO.getCategoryId());
			}
		}

		DBController.getInstance(getContext()).getManager()
				.deleteCategory(getContext(), mData.getCategoryId(),
						UserController.getInstance(getContext()).getUserVO()
								.getUserID());
		// Removal is by object, after the database delete; the adapter is then told to redraw
		// without the row.
		mParentList.remove(mData);
		mAdapter.get().notifyDataSetChanged();
	}

	@Override
	public void onNegativeClick(Object object) {
	}
}
