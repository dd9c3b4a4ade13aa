package com.rentalio.kitaboocloud.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.listener.IServiceResponseListener;

/**
 * A book's details over the bookshelf: title, author and description, its favourite mark (which
 * the user can change) and the button that downloads or opens it on the book's tile.
 */
public class MoreInfoDialogFragment extends DialogFragment implements View.OnClickListener, IServiceResponseListener {

	/** The book's tile, told when the dialog's buttons change or act on the book. */
	public interface BookViewActionListener {
		void OnDownloadAction();

		void changeBookFavouriteState();
	}

	private final Context mContext;
	private final IBook mBook;
	private final String mCustomBookID;
	private final BookShelfTabFragment mBookShelfTabFragment;
	private BookViewActionListener mListener;
	private FavouriteBookListner mFavouriteListener;
	private Button mFavourite;

	public MoreInfoDialogFragment(Context context, IBook book, String customBookID, BookShelfTabFragment bookShelfTabFragment) {
		mContext = context;
		mBook = book;
		mCustomBookID = customBookID;
		mBookShelfTabFragment = bookShelfTabFragment;
	}

	/** The framework's, when it restores the dialog: the book is not kept, so the dialog closes (onCreateView). */
	public MoreInfoDialogFragment() {
		this(null, null, null, null);
	}

	public void setListener(BookViewActionListener listener) {
		mListener = listener;
	}

	public void setfavouritelistner(FavouriteBookListner favouriteListener) {
		mFavouriteListener = favouriteListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mBook == null) {
			// restored without its book: closed before it shows (with no dialog left, onActivityCreated
			// must not set one up), the tile opens it again
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		View view = inflater.inflate(R.layout.more_info_dialog, container, false);
		((TextView) view.findViewById(R.id.moreinfo_txt)).setText(mBook.getBookTitle());
		((TextView) view.findViewById(R.id.txtauthorname)).setText(mBook.getAuthorName());
		((TextView) view.findViewById(R.id.txtbookdescription)).setText(mBook.getDescription());
		mFavourite = (Button) view.findViewById(R.id.favourite_text);
		mFavourite.setOnClickListener(this);
		showFavourite();
		Button download = (Button) view.findViewById(R.id.more_info_download);
		download.setText(mBook.isBookDownloaded() ? R.string.preview_read_button : R.string.preview_download_button);
		download.setOnClickListener(this);
		return view;
	}

	private boolean isFavourite() {
		return "1".equals(mBook.isFavourite()) || "true".equalsIgnoreCase(mBook.isFavourite());
	}

	private void showFavourite() {
		mFavourite.setText(isFavourite() ? R.string.unmark_favourite : R.string.mark_favourite);
	}

	@Override
	public void onClick(View v) {
		if (v == mFavourite) {
			String token = UserController.getInstance(mContext).getUserVO().getToken();
			mFavourite.setEnabled(false);
			if (isFavourite()) {
				GlobalDataManager.getInstance().updateFavorite(mContext, mBook, "0");
				KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBook.getBookID(), token, this);
			} else {
				GlobalDataManager.getInstance().updateFavorite(mContext, mBook, "1");
				KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(token, mBook.getBookID(), this);
			}
			showFavourite();
			if (mFavouriteListener != null) {
				mFavouriteListener.favouritebooksUpdated(mBook.isFavourite());
			}
			if (mListener != null) {
				mListener.changeBookFavouriteState();
			}
		} else {
			dismiss();
			if (mListener != null && mBook.isBookDownloaded()) {
				// a downloaded book's "Read": the tile's download button would delete it, its cover opens it
				((View) mListener).findViewById(R.id.imagecontainer).performClick();
			} else if (mListener != null) {
				mListener.OnDownloadAction();
			}
		}
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		if (mFavourite != null) {
			mFavourite.setEnabled(true);
		}
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		if (mFavourite != null) {
			mFavourite.setEnabled(true);
		}
	}
}
