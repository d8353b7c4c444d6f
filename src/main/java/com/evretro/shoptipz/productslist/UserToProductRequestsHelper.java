/*
 * Sends a user's action on a product to the server as a one-item AddProductsDataRequest, then
 * applies the result to the product model, its views, the request cache and the hosting activity.
 * The action is a favorite toggle, a like, dislike or no opinion, or a new comment. Each public
 * entry point stores its arguments in the helper's fields, builds the request and starts a
 * UserActionOnProductTask. The task posts in the background through postAddProductsDataRequest.
 * Back on the UI thread, it uses the stored action to pick the completion method. Because the task
 * reads those fields only when it finishes, they hold whatever the most recent entry point stored.
 */
package com.evretro.shoptipz.productslist;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.product.CommentsListAdapter;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.product.AddProductDataReportInfo;
import com.evretro.shoptipz.shared.info.product.AddedProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneDataInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneEntryInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.ProductVotesDataInfo;
import com.evretro.shoptipz.shared.request.synch.AddProductsDataRequest;
import com.evretro.shoptipz.shared.response.AddProductsDataResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class UserToProductRequestsHelper {
	private NavigationDrawerActivity activity;
	private String TAG;
	/**
	 * Set by each entry point and read in onPostExecute to choose between the comment, favorite
	 * and opinion completion paths.
	 */
	private ACTION action;
	private ProductDataInfo product;
	/**
	 * Outcome code passed to Common.handleServerErrors on failure; it is reset to FAILED before
	 * each post, then replaced by the server's non-success code or by the parsed response's
	 * result.
	 */
	private Response.Result result = Response.Result.FAILED;
	private View productItem;
	private CommentsListAdapter commentsListAdapter;
	private EditText inputField;
	private ListView commentsList;
	private Button postButton;
	private ImageView favorite;
	private Gson gson;
	private View likeView;
	private View dislikeView;
	/**
	 * The opinion being applied; the completion methods compare against it, while the product's
	 * stored opinion keeps the previous value until updateProductByOpinion replaces it.
	 */
	private OpinionInfo newOpinion;

	private enum ACTION {
		SET_FAVORITE, SET_NOT_FAVORITE, SET_LIKE, SET_DISLIKE, SET_NO_OPINION, ADD_COMMENT
	}

	public UserToProductRequestsHelper(NavigationDrawerActivity activity) {
		this.activity = activity;
		gson = Common.getGson();
	}

	public void setIsFavorite(String TAG, ProductDataInfo product,
			ImageView favoriteBtn, boolean isFavorite) {
		this.TAG = TAG;
		this.product = product;
		// setFavoriteDone later chooses the icon from this action, not from the product's current
		// flag.
		this.action = isFavorite ? ACTION.SET_FAVORITE
				: ACTION.SET_NOT_FAVORITE;
		this.favorite = favoriteBtn;
		AddProductsDataRequest request = createFavoriteRequest(product,
				isFavorite);
		new UserActionOnProductTask(activity).execute(request);
	}

	private AddProductsDataRequest createFavoriteRequest(
			ProductDataInfo product, boolean isFavorite) {
		LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(activity);
		// Only the favorite slot of the entry is filled, so the request carries just the product
		// id and the new flag.
		AddedProductDataInfo[] apdi = { new AddedProductDataInfo(product
				.getProduct().getId(), null, isFavorite, null, null) };
		return new AddProductsDataRequest(loginInfo,
				apdi);
	}

	public void setOpinion(String TAG, ProductDataInfo product, View likeBtn,
			View dislikeBtn, OpinionInfo newOpinion) {
		this.TAG = TAG;
		this.product = product;
		this.newOpinion = newOpinion;
		this.likeView = likeBtn;
		this.dislikeView = dislikeBtn;
		// Anything other than LIKE or DISLIKE, including null, is treated as SET_NO_OPINION.
		if (newOpinion == OpinionInfo.LIKE) {
			this.action = ACTION.SET_LIKE;
		} else if (newOpinion == OpinionInfo.DISLIKE) {
			this.action = ACTION.SET_DISLIKE;
		} else {
			this.action = ACTION.SET_NO_OPINION;
		}
		AddProductsDataRequest request = createOpinionRequest(product,
				newOpinion);
		new UserActionOnProductTask(activity).execute(request);
	}

	private AddProductsDataRequest createOpinionRequest(
			ProductDataInfo product, OpinionInfo newOpinion) {
		LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(activity);
		// Same layout as the favorite request, but only the opinion slot is set; a null newOpinion
		// is sent as it is.
		AddedProductDataInfo[] apdi = { new AddedProductDataInfo(product
				.getProduct().getId(), newOpinion, null, null, null) };
		return new AddProductsDataRequest(loginInfo,
				apdi);
	}

	public void postComment(String TAG, ProductDataInfo product,
			OpinionInfo opinion, EditText inputField,
			CommentsListAdapter commentsListAdapter, View productItem,
			ListView commentsList, Button postButton, String imageB64) {
		this.TAG = TAG;
		this.product = product;
		this.commentsListAdapter = commentsListAdapter;
		this.productItem = productItem;
		this.inputField = inputField;
		this.commentsList = commentsList;
		this.action = ACTION.ADD_COMMENT;
		this.postButton = postButton;
		// The text is read at send time; it is cleared from the field only after the server
		// confirms the comment.
		String text = inputField.getText().toString();
		AddProductsDataRequest request = createCommentRequest(product, opinion,
				text, imageB64);
		new UserActionOnProductTask(activity).execute(request);
	}

	private AddProductsDataRequest createCommentRequest(
			ProductDataInfo product, OpinionInfo opinion, String text,
			String imageB64) {
		LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(activity);
		// The entry targets the product's existing chat by its id and carries the UTF-8 encoded
		// text and the image string; a product with null chat info throws here.
		ChatOneEntryInfo[] chatOneEntryInfos = new ChatOneEntryInfo[] { new ChatOneEntryInfo(
				product.getChatInfo().getChatOnedataInfo().getChatId(), null,
				opinion, Common.encodeUTF8(text), imageB64, null, null, null) };
		AddedProductDataInfo[] apdi = { new AddedProductDataInfo(product
				.getProduct().getId(), null, null, chatOneEntryInfos, null) };
		return new AddProductsDataRequest(loginInfo,
				apdi);
	}

	/**
	 * Called from doInBackground, so no views may be touched here. Returns null on a non-success
	 * result (recorded in result) or on a JSON or I/O failure (logged, result FAILED).
	 */
	protected AddProductsDataResponse postAddProductsDataRequest(
			AddProductsDataRequest request) {
		// Reset first so that a code left over from an earlier call cannot survive an exception
		// below.
		result = Response.Result.FAILED;
		try {
			ServerResponse response = Common.httpPost(TAG,
					ServerConsts.ADD_PRODUCTS_DATA_URL, request);
			// Only a SUCCESS transport result has its body read and parsed from JSON; any other
			// code is kept in result for the error handler.
			if (response.getResult() == Response.Result.SUCCESS) {
				String responseStr = EntityUtils.toString(response.getEntity());
				return gson.fromJson(
						responseStr, AddProductsDataResponse.class);
			} else {
				result = response.getResult();
			}
		} catch (JsonSyntaxException e) {
			Logger.e(TAG, "Unable to post (JSON): ", e);
		} catch (ClientProtocolException e) {
			Logger.e(TAG, "Unable to post (protocol): ", e);
		} catch (IOException e) {
			Logger.e(TAG, "Unable to post (IOException): ", e);
		}
		return null;
	}

	/**
	 * The comment is added to the adapter and model first, so the JSON saved under
	 * PRODUCT_FRAGMENT_ITEM, the redrawn productItem and the cached copy all include it.
	 */
	public void setPostCommentDone(ChatOneEntryInfo newComment) {
		addCommentToProduct(newComment);
		setViewElementsPositions();
		Common.writePropertyString(activity,
				"PRODUCT_FRAGMENT_ITEM", Common.getGson().toJson(
						product));
		ProductsCommon.setProductView(activity, productItem, product, null);
		ListRequestsCache.getInstance().updateProduct(product);
	}

	private void setViewElementsPositions() {
		inputField.setText("");
		Common.hideKeyboard(activity);
		scrollMyListViewToBottom();
	}

	private void scrollMyListViewToBottom() {
		// Posting the selection to the list's message queue runs it after the current UI work
		// returns, once the list has taken in the new row.
		commentsList.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				commentsList.setSelection(commentsListAdapter.getCount() - 1);
			}
		});
	}

	private void addCommentToProduct(ChatOneEntryInfo newComment) {
		// The adapter and the product's chat data are updated separately; the entries array is
		// rebuilt from a list copy with the comment appended at the end.
		commentsListAdapter.addComment(newComment, true);

		ChatOneDataInfo chatOneDataInfo = product.getChatInfo()
				.getChatOnedataInfo();
		ArrayList<ChatOneEntryInfo> entriesList = Lists
				.newArrayList(chatOneDataInfo.getEntries());
		entriesList.add(newComment);
		chatOneDataInfo
				.setEntries(entriesList.toArray(new ChatOneEntryInfo[0]));
		{
			// A null total counts as zero and becomes 1; otherwise it grows by one, so 7 becomes
			// 8.
			Integer totalEntries = product.getChatInfo().getChatOnedataInfo()
					.getTotalEntries();
			product.getChatInfo().getChatOnedataInfo()
					.setTotalEntries(totalEntries == null ? 1 : ++totalEntries);
		}
		informActivityOnChanges();
	}

	private void informActivityOnChanges() {
		activity.onProductUpdated(product);
	}

	/**
	 * Sets the icon from the requested action but flips the product's stored flag once per
	 * confirmed request, so false becomes true after a confirmed favorite.
	 */
	public void setFavoriteDone() {
		if (action == ACTION.SET_FAVORITE) {
			favorite.setImageResource(R.drawable.favorite_on);
		} else {
			favorite.setImageResource(R.drawable.favorite_off);
		}
		product.setIsUserFavorite(!product.getIsUserFavorite());
		informActivityOnChanges();
	}

	private void setOpinionDone(ACTION action) {
		ProductVotesDataInfo productVotesData = product.getProductVotesData();
		// Read before updateProductByOpinion overwrites the product's opinion; without this order
		// the old vote could not be subtracted.
		OpinionInfo oldOpinion = product.getUserOpinion();
		updateProductByOpinion(productVotesData, oldOpinion);
		updateOpinionViews(productVotesData, action, oldOpinion);

		informActivityOnChanges();
	}

	private void updateOpinionViews(ProductVotesDataInfo productVotesData,
			ACTION newOpinion, OpinionInfo oldOpinion) {
		// Only the counter matching the chosen action is coloured, pink for like and blue for
		// dislike; SET_NO_OPINION leaves both grey.
		int neutralColor = activity.getResources().getColor(R.color.grey);
		int likeColor = activity.getResources().getColor(R.color.pink_heart);
		int dislikeColor = activity.getResources().getColor(R.color.blue_heart);
		TextView likeViewNumRates = (TextView) likeView
				.findViewById(R.id.numRates);
		likeViewNumRates
				.setText(String.valueOf(productVotesData.getNumOfLikes()
						+ " likes"));
		likeViewNumRates
				.setTextColor(newOpinion == ACTION.SET_LIKE ? likeColor : neutralColor);
		TextView dislikeViewNumRates = (TextView) dislikeView
				.findViewById(R.id.numRates);
		dislikeViewNumRates.setText(String.valueOf(productVotesData
				.getNumOfDislikes() + " dislikes"));
		dislikeViewNumRates.setTextColor(newOpinion == ACTION.SET_DISLIKE ? dislikeColor
				: neutralColor);

		setLikeDislikeIcons();
	}

	/**
	 * Adds one to the new opinion's counter, then subtracts one from the old one's. With an old
	 * LIKE, a new DISLIKE, 5 likes and 2 dislikes, the counts become 4 and 3. Picking the same
	 * opinion again adds and subtracts on the same counter, leaving it unchanged. The product with
	 * its new opinion is then stored in the cache.
	 */
	private void updateProductByOpinion(ProductVotesDataInfo productVotesData,
			OpinionInfo oldOpinion) {
		if (newOpinion == OpinionInfo.LIKE) {
			productVotesData.setNumOfLikes(productVotesData.getNumOfLikes() + 1);
		} else if (newOpinion == OpinionInfo.DISLIKE) {
			productVotesData.setNumOfDislikes(productVotesData
					.getNumOfDislikes() + 1);
		}
		degradeOldOpinion(productVotesData, oldOpinion);
		this.product.setUserOpinion(newOpinion);
		ListRequestsCache.getInstance().updateProduct(this.product);
	}

	private void degradeOldOpinion(ProductVotesDataInfo productVotesData,
			OpinionInfo oldOpinion) {
		if (oldOpinion == OpinionInfo.DISLIKE) {
			productVotesData.setNumOfDislikes(productVotesData
					.getNumOfDislikes() - 1);
		} else if (oldOpinion == OpinionInfo.LIKE) {
			productVotesData.setNumOfLikes(productVotesData.getNumOfLikes() - 1);
		}
	}

	/**
	 * Both icons are reset to unpressed first, so switching from like to dislike unpresses the old
	 * one; no opinion leaves both unpressed.
	 */
	private void setLikeDislikeIcons() {
		((ImageView) likeView.findViewById(R.id.ratedIcon))
				.setImageResource(R.drawable.like);
		((ImageView) dislikeView.findViewById(R.id.ratedIcon))
				.setImageResource(R.drawable.dislike);
		if (newOpinion == OpinionInfo.LIKE) {
			((ImageView) likeView.findViewById(R.id.ratedIcon))
					.setImageResource(R.drawable.like_pressed);
		} else if (newOpinion == OpinionInfo.DISLIKE) {
			((ImageView) dislikeView.findViewById(R.id.ratedIcon))
					.setImageResource(R.drawable.dislike_pressed);
		}
	}

	private class UserActionOnProductTask extends
			AsyncTask<AddProductsDataRequest, Void, AddProductsDataResponse> {

		private AddProductsDataRequest request;
		private Context context;

		public UserActionOnProductTask(Context context) {
			this.context = context;
		}

		@Override
		protected AddProductsDataResponse doInBackground(
				AddProductsDataRequest... params) {
			// Runs off the UI thread and writes result, which onPostExecute later reads on the UI
			// thread.
			request = params[0];
			AddProductsDataResponse response = postAddProductsDataRequest(
					request);
			// A null response keeps the code that postAddProductsDataRequest already stored in
			// result.
			if (null != response) {
				result = response.getResult();
			}
			return response;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(AddProductsDataResponse responseObject) {
			// Only postComment assigns postButton, and it is re-enabled whatever the outcome.
			if (postButton != null) {
				postButton.setEnabled(true);
			}
			if (Common.isGoodServerResponse(responseObject)) {
				AddProductDataReportInfo[] reports = responseObject
						.getAddProductDataReportInfos();
				// The confirmed comment is the first entry of the first report's chat data, so the
				// server's copy of the entry is what gets shown.
				if (reports != null && action == ACTION.ADD_COMMENT) {
					ChatOneEntryInfo newComment = reports[0].getChatDataInfo()
							.getChatOnedataInfo().getEntries()[0];
					setPostCommentDone(newComment);
				}
				// ADD_COMMENT matches neither branch, so a comment response triggers only the
				// block above.
				if (action == ACTION.SET_FAVORITE
						|| action == ACTION.SET_NOT_FAVORITE) {
					setFavoriteDone();
				} else if (action == ACTION.SET_LIKE
						|| action == ACTION.SET_DISLIKE
						|| action == ACTION.SET_NO_OPINION) {
					setOpinionDone(action);
				}
			} else {
				// Receives the code kept in result, such as the non-success transport code or
				// FAILED after an exception.
				Common.handleServerErrors(TAG, context, result);
			}
		}

	}

	/**
	 * Callback for reporting a changed product; the helper calls onProductUpdated on its activity
	 * after each confirmed change.
	 */
	public interface OnProductUpdateListener {
		public void onProductUpdated(ProductDataInfo product);
	}
}
