/*
 * Binds a list of comment entries to row views. Each row shows the commenter's nickname, the
 * comment text, an avatar, the relative time added and an optional attached image, and tapping the
 * name or avatar opens that user's profile. Avatars are loaded through the Picasso-based big
 * cache, and each avatar URL is recorded in UserIdToImageNameMap first. The static helpers
 * updateUserImage, setImageView and fetchImageFromServer form a second avatar path for images kept
 * on internal storage: they read the stored file when the map knows the user, and otherwise start
 * a GetChatImageTask once per identifier, as tracked in the caller's alreadyFetching map. The
 * adapter is also an OnImageReadyListener and redraws the list when an image arrives; the
 * interface's getContext is met by ArrayAdapter's inherited getContext.
 */
package com.evretro.shoptipz.product;

import PicassoBigCache.PicassoBigCache;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.common.storage.IntStorage;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.profile.SettingsFragment;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.ChatOneEntryInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;
import com.evretro.shoptipz.shared.request.synch.GetFilesRequest;
import com.evretro.shoptipz.shared.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class CommentsListAdapter extends ArrayAdapter<ChatOneEntryInfo> implements OnImageReadyListener {
        
        protected static final String TAG = "CommentsListAdapter";

        private Context context;
        /**
         * The same list object handed to ArrayAdapter in the constructor, so getView and
         * addComment work on the list whose size the adapter reports.
         */
        private List<ChatOneEntryInfo> comments = null;
        private LayoutInflater inflater;
        /**
         * Keyed by user identifier, in the form updateUserImage takes to remember which users
         * already have an image request started.
         */
        private Map<String, Boolean> alreadyFetching;
        
        public CommentsListAdapter(Context ctx, int textViewResourceId, List<ChatOneEntryInfo> objects) {
                super(ctx, textViewResourceId, objects);
                context = ctx;
                comments = objects;
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                alreadyFetching = Maps.newHashMap();
        }
        
        int i = 0;
        
        /**
         * Rows are recycled, so every field is set again on each call: the avatar is reset to the
         * placeholder and the attached image's visibility is set explicitly, so no content from
         * the previous comment survives.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                
                // first check to see if the view is null. if so, we have to inflate it.
                // to inflate it basically means to render, or show, the view.
                if (view == null) {
                        view = inflater.inflate(R.layout.comments_list_item, parent, false);
                }

                final ChatOneEntryInfo comment = comments.get(position);
                
                /**
                 * Opens the profile of the user who commented when clicked.
                 */
                final String userIdentifier = comment.getUserIdentifier();
                // One listener serves both the name and the avatar. The identifier is compared
                // with the stored credentials when tapped, not when bound. Casting context
                // requires that the adapter was created with a NavigationDrawerActivity; any other
                // context throws ClassCastException on click.
                final View.OnClickListener onUsernameClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (userIdentifier.equals(RegistrationCommon.loadUserCredentials(context).getIdentifier())) {
                                        ((NavigationDrawerActivity)context).startMyProfileFragment();
                                }
                                else {
                                        ((NavigationDrawerActivity)context).onAddedByClicked(userIdentifier, comment.getUserNickname());
                                }
                        }
                };
                
                // this is how you obtain a reference to the TextViews.
                // these TextViews are created in the XML files we defined.
                TextView commentorNameTextView = (TextView) view.findViewById(R.id.commentorName); 
                commentorNameTextView.setText(Common.decodeUTF8(comment.getUserNickname()));
                commentorNameTextView.setOnClickListener(onUsernameClickListener);
                // The text is trimmed before decoding, so getText must not return null here.
                String text = Strings.avoidSpecialChars(Common.decodeUTF8(comment.getText().trim()));
                
                TextView commentTextView = (TextView) view.findViewById(R.id.commentText); 
                commentTextView.setText(text);

                // get the picture URL of the user who commented.
                ImageView userImageView = (ImageView)view.findViewById(R.id.userImage);
                userImageView.setOnClickListener(onUsernameClickListener);
                final String userImageUrl = comment.getUserImageUrl();
                // The placeholder is set before any load starts, so a recycled row never shows the
                // previous avatar, and it stays when the URL is null or the load fails.
                userImageView.setImageResource(R.drawable.myprofile_incognito);
                // Facebook graph URLs go through the https rewrite. Other non-null URLs have
                // spaces removed before loading, while the map keeps the URL as received.
                if (isFacebookUrl(userImageUrl)) {
                        CommentsListAdapter.loadFacebookUserImage(userImageUrl, userImageView, context, comment.getUserIdentifier(), comment.getUserNickname());
                }
                else if (userImageUrl != null) {
                        UserIdToImageNameMap.getInstance(context).userIdentifierToImageUrlPut(comment.getUserIdentifier(), comment.getUserImageUrl(), comment.getUserNickname());
                        // fit() scales the image to the ImageView's laid-out size, and error()
                        // falls back to the same placeholder.
                        PicassoBigCache.INSTANCE.getPicassoBigCache(context).load(Common.getSpaceLessString(comment.getUserImageUrl())).fit().error(R.drawable.myprofile_incognito).into(userImageView);
                }
                
                // dateAdded must be non-null; its millisecond time becomes a GMT calendar that
                // getPrettyTime turns into display text.
                Calendar cal = Common.getGmtCalendar(comment.getDateAdded().getTime());
                // set the time added
                TextView timeAdded = (TextView)view.findViewById(R.id.timeAdded);
                timeAdded.setText(Common.getPrettyTime(cal));
                
                // get the picture for the comment.
                ImageView imageView1 = (ImageView) view.findViewById(R.id.image1);
                setCommentImage(imageView1, comment.getImageIdentifier());
                
                return view;
        }

        public static boolean isFacebookUrl(String userImageUrl) {
                return (userImageUrl != null && userImageUrl.contains("graph.facebook.com/"));
        }

        public static void loadFacebookUserImage(final String userImageUrl, ImageView userImageView, Context context, String identifier, String nickname) {
                String https = userImageUrl.replace("http://", "https://");
                UserIdToImageNameMap.getInstance(context).userIdentifierToImageUrlPut(identifier, https, nickname);
                PicassoBigCache.INSTANCE.getPicassoBigCache(context).load(https).fit().error(R.drawable.myprofile_incognito).into(userImageView);
        }

        /**
         * With an identifier, the view is shown, filled by SettingsFragment.setUserImageView using
         * a listener typed IDENTIFIED_CHAT_ONE_IMAGE, and a tap opens SingleImagePopupActivity
         * with the identifier as the "imageIdentifier" extra. Without one, the view is hidden, so
         * a recycled row loses its previous image.
         */
        private void setCommentImage(ImageView imageView, final String imageIdentifier) {
                if (imageIdentifier != null) {
                        imageView.setVisibility(View.VISIBLE);
                        
                        SettingsFragment.setUserImageView(new OnImageReadyListener() {
                                
                                @Override
                                public void onImageReady() {
                                        // Redrawing the whole list makes getView run again for
                                        // visible rows, which is how the newly available image
                                        // reaches its row.
                                        CommentsListAdapter.this.notifyDataSetChanged();
                                }
                                
                                @Override
                                public void onNoImageFound(Context ctx) {
                                }

                                @Override
                                public Context getContext() {
                                        return CommentsListAdapter.this.context;
                                }

                                @Override
                                public FilesRequest.Type getType() {
                                        return FilesRequest.Type.IDENTIFIED_CHAT_ONE_IMAGE;
                                }
                        }, imageIdentifier, imageView, SingleImagePopupActivity.IMAGE_TITLE);
                        
                        imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent(context, SingleImagePopupActivity.class);
                                        intent.putExtra("imageIdentifier", imageIdentifier);
                                        context.startActivity(intent);
                                }
                        });
                }
                else {
                        imageView.setVisibility(View.GONE);
                }
        }
        
        /**
         * Updates the user's image, by fetching it from the server, if needed
         * @param userIdentifier
         * @param imageView
         * @throws FileNotFoundException 
         */
        public static void updateUserImage(String userIdentifier, ImageView imageView, Context context, Map<String, Boolean> alreadyFetching, OnImageReadyListener listener, String nickname) throws FileNotFoundException {
                imageView.setImageResource(R.drawable.follower_incognito);
                Logger.log(TAG, "^^^^^^^^^^^^^^^^^^^^ updateUserImage " + userIdentifier + " ("+nickname+")");
                if (userIdentifier != null) {
                        UserIdToImageNameMap userIdToImageNameMap = UserIdToImageNameMap.getInstance(context);
                        if (userIdToImageNameMap.contains(userIdentifier)) {
                                String filePath = userIdToImageNameMap.get(userIdentifier, nickname);
                                Logger.log(TAG, "Fetched from UserIdToImageNameMap!!!    filePath == " + filePath);
                                CommentsListAdapter.setImageView(imageView, filePath, context);
                        }
                        else {
                                if (!alreadyFetching.containsKey(userIdentifier)) {
                                        Logger.log(TAG, "^^^^^^^^^^^^^^^^^^^^ going to server... ");
                                        // Marking the user before the task starts stops repeated
                                        // calls, such as rebinding during scrolling, from starting
                                        // duplicate downloads.
                                        alreadyFetching.put(userIdentifier, true);
                                        CommentsListAdapter.fetchImageFromServer(userIdentifier, listener, context, nickname);
                                }
                        }
                }       
        }

        /**
         * Sets the userImageView on the specified filePath on internal memory 
         * 
         * @param filePath
         * @throws FileNotFoundException
         */
        private static void setImageView(ImageView userImageView, String filePath, Context context) throws FileNotFoundException {
                // If no file is returned or it doesn't decode, the ImageView keeps whatever it
                // showed before. The stream is closed right after decoding, and
                // FileNotFoundException reaches the caller.
                File file = IntStorage.getFile(context, filePath);
                if (file != null) {
                        FileInputStream stream = new FileInputStream(file);
                        Bitmap userImage = BitmapFactory.decodeStream(stream);
                        IOUtils.closeQuietly(stream);
                        if (userImage != null) {
                                userImageView.setImageBitmap(userImage);
                        }
                }
        }
        
        private static void fetchImageFromServer(String userIdentifier, OnImageReadyListener listener, Context context, String nickname) {
                LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(context);
                // Asks for the IDENTIFIED_USER_IMAGE type, matching getType below. Nothing is sent
                // when the identifier is null.
                GetFilesRequest request = new GetFilesRequest(loginInfo, FilesRequest.Type.IDENTIFIED_USER_IMAGE);
                if (userIdentifier != null) {
                        request.setIdentifier(userIdentifier);
                        new GetChatImageTask(context, listener, nickname).execute(request);
                }
        }
        
        /**
         * Returns a copy cropped to the largest centred circle. For example, with w=200 and h=100
         * the radius is 100/2=50 at centre (100,50), so a 100-pixel circle is kept. Halves use
         * integer division, so w=201 still centres at x=100.
         */
        public static Bitmap getCircularBitmap(Bitmap bitmap) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight(); 
                // Create new bitmap with the same width and height
                Bitmap circularBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circularBitmap);
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, w, h);
                // Paint whole canvas transparent
                paint.setAntiAlias(true);
                // Starting fully transparent leaves everything outside the circle clear in the
                // result.
                canvas.drawARGB(0, 0, 0, 0);
                // Only the opaque alpha of this colour matters: with SRC_IN, the bitmap drawn next
                // keeps its pixels only where this circle left the destination opaque.
                paint.setColor(0xff424242);
                float radius = (w > h) ? h / 2 : w / 2;
                // Draw filled circle
                canvas.drawCircle(w / 2, h / 2, radius, paint);
                // Set SRC_IN Mode for image
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
                return circularBitmap;
        }
        
        /**
         * Appends to the shared list. Passing refreshUI false lets a caller add several comments
         * and then notify once.
         */
        public void addComment(ChatOneEntryInfo comment, boolean refreshUI) {
                comments.add(comment);
                if (refreshUI) {
                        notifyDataSetChanged();
                }
        }

        /**
         * Called when a requested image is ready; redraws the rows so they pick up the new image.
         */
        @Override
        public void onImageReady() {
                notifyDataSetChanged();
        }

        /**
         * Nothing to do: rows keep the placeholder they were given.
         */
        @Override
        public void onNoImageFound(Context ctx) {
        }

        /**
         * Reports the same file type that fetchImageFromServer requests.
         */
        @Override
        public FilesRequest.Type getType() {
                return FilesRequest.Type.IDENTIFIED_USER_IMAGE;
        }
    }
