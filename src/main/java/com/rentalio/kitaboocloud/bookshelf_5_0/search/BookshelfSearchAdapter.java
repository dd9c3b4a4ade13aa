package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;

import java.util.ArrayList;

/**
 * The bookshelf's search results: a row per book found, on the user's stored books (a local
 * search) or from the server's search (its hits carry the highlighted title and how often the
 * query occurs). Tapping a row opens that book on the shelf.
 */
public class BookshelfSearchAdapter extends RecyclerView.Adapter<BookshelfSearchAdapter.ViewHolder> {

	private final Context mContext;
	private final ArrayList<UserBookVO> mResults;
	private final LrImageLoader mImageLoader;
	private boolean mIsLocalSearch;
	private String mQuery = "";

	public BookshelfSearchAdapter(Context context, ArrayList<UserBookVO> results) {
		mContext = context;
		mResults = results;
		mImageLoader = new LrImageLoader(context);
	}

	/** The results now in the list came from a local search or not, for the given query. */
	public void setData(boolean isLocalSearch, String query) {
		mIsLocalSearch = isLocalSearch;
		mQuery = query;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bookshelf_search_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final UserBookVO result = mResults.get(position);
		String highlightedTitle = result.getCategoryName();
		if (!mIsLocalSearch && highlightedTitle != null && !highlightedTitle.isEmpty()) {
			holder.title.setText(Html.fromHtml(highlightedTitle));
		} else {
			holder.title.setText(result.getBookTitle());
		}
		holder.description.setText(result.getDescription());
		if (mIsLocalSearch) {
			holder.instances.setVisibility(View.GONE);
		} else {
			holder.instances.setVisibility(View.VISIBLE);
			holder.instances.setText(result.getNoOfInstances() + " " + mContext.getResources().getString(R.string.search_result_found_for) + " " + mQuery);
		}
		mImageLoader.display(bookID(result), result.getThumbURI(), holder.thumbnail, R.drawable.placeholder);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openResult(result);
			}
		});
	}

	/** Opens the user's own copy of the book found; a book not on the user's shelf is not opened. */
	private void openResult(UserBookVO result) {
		IBook book = DBController.getInstance(mContext).getManager()
				.getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), bookID(result));
		if (book == null) {
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.no_search_result_found), Toast.LENGTH_SHORT, Gravity.CENTER);
			return;
		}
		GlobalDataManager.getInstance().setSearchItemClicked(true);
		((BookShelfActivity) mContext).openBookFromSearch((UserBookVO) book);
	}

	/** A server hit carries its book's id as ebookID; a stored book its own id. */
	private long bookID(UserBookVO result) {
		return mIsLocalSearch || result.getEbookID() == 0 ? result.getBookID() : result.getEbookID();
	}

	@Override
	public int getItemCount() {
		return mResults.size();
	}

	/** A book opened from the results finished downloading: its row shows it. */
	public void downloadCompleted(IBook book) {
		notifyDataSetChanged();
	}

	public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable) {
		notifyDataSetChanged();
	}

	public void bookFromSearchMoreInfoDeleted() {
		notifyDataSetChanged();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView thumbnail;
		final TextView title;
		final TextView description;
		final TextView instances;

		ViewHolder(View itemView) {
			super(itemView);
			thumbnail = (ImageView) itemView.findViewById(R.id.search_book_thumbnail);
			title = (TextView) itemView.findViewById(R.id.search_book_title);
			description = (TextView) itemView.findViewById(R.id.txtsearchdesc);
			instances = (TextView) itemView.findViewById(R.id.search_book_instances);
		}
	}
}
