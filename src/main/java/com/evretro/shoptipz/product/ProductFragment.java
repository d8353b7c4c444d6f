/*
 * Shows one product and its comment thread. The product comes either from a notification id,
 * fetched by FetchProductTask and delivered to updateProductsList, or from JSON stored in
 * preferences. showProduct resets the per-product state and rebuilds the adapter over a mutable
 * comment list; scrolling to the top starts FetchMoreCommentsTask, whose result is prepended in
 * productDataInfoReady. Posting goes through UserToProductRequestsHelper, together with any image
 * picked through SettingsFragment, whose upload reports its identifier to profileImageReady.
 * onAttach must run first, because every callback uses the stored activity.
 */
package com.evretro.shoptipz.product;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Constants;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.productslist.ProductsCommon;
import com.evretro.shoptipz.productslist.UserToProductRequestsHelper;
import com.evretro.shoptipz.productslist.requests.ProductListListener;
import com.evretro.shoptipz.profile.SettingsFragment;
import com.evretro.shoptipz.profile.UpdateFileListener;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.product.ChatOneEntryInfo;
import com.evretro.shoptipz.shared.info.product.ChatPullParamsInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.info.product.RequestedProductDataInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;
import com.evretro.shoptipz.shared.request.synch.GetProductsDataRequest;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * One product with its comments: the product row, the comments (oldest first, older ones loaded
 * at the top), and a field to post a comment with an optional image.
 */
public class ProductFragment extends Fragment implements ProductListListener, ProductDataInfoReadyListener,
		UpdateFileListener {

	private static final String TAG = "ProductFragment";
	/**
	 * Set in onAttach and used as the Context for every request, preference read and dialog.
	 */
	private NavigationDrawerActivity activity;
	private ProductDataInfo product;
	/**
	 * The adapter's backing list, index 0 the oldest; it is changed in place and then followed by
	 * notifyDataSetChanged so the list view stays in sync.
	 */
	private List<ChatOneEntryInfo> comments;
	private CommentsListAdapter adapter;
	private View productItem;
	private ListView commentsList;
	private EditText inputField;
	private Button postButton;
	private ImageButton addImageButton;
	/**
	 * The uploaded image for the next comment, null when none is attached.
	 */
	private String imageIdentifier;
	/**
	 * Keeps onScroll, which fires on every scroll step, from starting a second fetch while one is
	 * in flight; showProduct and productDataInfoReady clear it.
	 */
	private boolean isLoading = false;

	public interface ListFragmentCallBackInterface {
		void updateListWithNotification(ProductDataInfo product);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (NavigationDrawerActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_product, container, false);
		productItem = rootView.findViewById(R.id.productItem);
		commentsList = (ListView) rootView.findViewById(R.id.commentsList);
		inputField = (EditText) rootView.findViewById(R.id.commentInput);
		postButton = (Button) rootView.findViewById(R.id.postCommentButton);
		addImageButton = (ImageButton) rootView.findViewById(R.id.addImageButton);
		setListeners();

		// A product id other than -1 means the screen was opened from a notification.
		int productId = Common.readPropertyInt(activity, "PRODUCT_FROM_NOTIFICATION", -1);
		if (productId != -1) {
			// The fetch is asynchronous, so the product row and comments are filled in only once
			// updateProductsList receives the result.
			replaceWith(productId);
		} else {
			// Some other screen must have stored a product under this key, because showProduct
			// reads it without a null check.
			product = Common.readObjectFromString(activity, "PRODUCT_FRAGMENT_ITEM", ProductDataInfo.class);
			showProduct();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Highlights the app_name section in the drawer, and does so on each resume, since
		// returning to this screen does not restore it.
		activity.onSectionAttached(NavigationDrawerActivity.getPositionFromResource(R.string.app_name));
		Common.setTracker(activity, "Product");
	}

	/**
	 * Loads the product by id and shows it; updateProductsList receives it.
	 */
	public void replaceWith(Integer productId) {
		new FetchProductTask(this).execute(productId);
	}

	private void showProduct() {
		// A newly shown product starts with no attached image and no fetch pending, even if the
		// previous product had either.
		imageIdentifier = null;
		isLoading = false;
		addImageButton.setImageResource(android.R.drawable.ic_menu_gallery);
		ProductsCommon.setProductView(activity, productItem, product, null);
		// Copied into a mutable list because productDataInfoReady inserts older comments at its
		// front.
		comments = Lists.newArrayList(product.getChatInfo().getChatOnedataInfo().getEntries());
		adapter = new CommentsListAdapter(activity, R.layout.comments_list_item, comments);
		commentsList.setAdapter(adapter);
		// The newest comment is last.
		commentsList.setSelection(comments.size() - 1);
	}

	private void setListeners() {
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Common.verifyUserLoggedIn(activity)) {
					if (inputField.getText().toString().trim().length() == 0) {
						Common.toast(activity, "Please write a comment first");
					} else {
						// The helper enables the button again when the request ends.
						postButton.setEnabled(false);
						// The image identifier is read at this moment and then cleared below, so
						// the next comment does not reuse the same image.
						new UserToProductRequestsHelper(activity).postComment(TAG, product, product.getUserOpinion(),
								inputField, adapter, productItem, commentsList, postButton, imageIdentifier);
						imageIdentifier = null;
						addImageButton.setImageResource(android.R.drawable.ic_menu_gallery);
					}
				}
			}
		});

		addImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image comes back through onActivityResult.
				startActivityForResult(SettingsFragment.getChoosePictureIntent(), SettingsFragment.SELECT_IMAGE_CODE);
			}
		});

		commentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem 0 means the top row is in view, and visibleItemCount > 0 rules
				// out calls made before any row has been laid out.
				if (firstVisibleItem == 0 && visibleItemCount > 0 && !isLoading && hasOlderComments()) {
					isLoading = true;
					fetchOlderComments();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	}

	private boolean hasOlderComments() {
		Integer totalEntries = product.getChatInfo().getChatOnedataInfo().getTotalEntries();
		// A null total means no older comments; e.g. a total of 50 with 20 shown gives true, and a
		// fetch follows.
		return totalEntries != null && totalEntries > comments.size();
	}

	/**
	 * Asks for the comments before the oldest one shown.
	 */
	private void fetchOlderComments() {
		// Anchored on the id of the oldest comment shown, comments.get(0), and asks for
		// NUM_COMMENTS_TO_FETCH entries.
		ChatPullParamsInfo chatPullParamsInfo = new ChatPullParamsInfo(true, Constants.NUM_COMMENTS_TO_FETCH,
				comments.get(0).getId(), false, 0, null);
		RequestedProductDataInfo[] rpdis = { new RequestedProductDataInfo(product.getProduct().getId(),
				EnumSet.of(RequestedProductDataInfo.productData.CHAT), chatPullParamsInfo) };
		GetProductsDataRequest request = new GetProductsDataRequest(RegistrationCommon.loadLoginInfo(activity), -1, rpdis);
		new FetchMoreCommentsTask(this).execute(request);
	}

	/**
	 * Older comments arrive oldest first and go above the ones shown.
	 */
	@Override
	public void productDataInfoReady(ProductDataInfo productDataInfo) {
		ChatOneEntryInfo[] older = productDataInfo.getChatInfo().getChatOnedataInfo().getEntries();
		if (older.length > 0) {
			// E.g. with 20 shown and 10 arriving, the list becomes 30 long and setSelection(10)
			// puts the former top comment, now at index 10, back at the top.
			comments.addAll(0, Arrays.asList(older));
			adapter.notifyDataSetChanged();
			// Keeps the comment that was on top in view.
			commentsList.setSelection(older.length);
		}
		// Cleared even when nothing arrived, so a later scroll to the top can try again.
		isLoading = false;
	}

	@Override
	public void updateProductsList(List<ProductDataInfo> productList) {
		// Only the first product of the list is used, so the list must not be empty.
		product = productList.get(0);
		showProduct();
		activity.updateListWithNotification(product);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SettingsFragment handles the picked image and its upload, then reports the identifier
		// through this fragment's profileImageReady.
		SettingsFragment.changePictureCallback(requestCode, resultCode, data, activity, addImageButton, this);
	}

	@Override
	public void profileImageReady(String fileIdentifier) {
		imageIdentifier = fileIdentifier;
	}

	@Override
	public FilesRequest.Type getType() {
		// Tells the upload to file the image as a comment image, not as a profile picture.
		return FilesRequest.Type.IDENTIFIED_CHAT_ONE_IMAGE;
	}
}
