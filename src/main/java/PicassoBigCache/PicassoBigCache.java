package PicassoBigCache;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * The app's one Picasso, with a memory cache of a quarter of the heap.
 */
public enum PicassoBigCache {
	INSTANCE;

	private Picasso picasso;

	public synchronized Picasso getPicassoBigCache(Context context) {
		if (picasso == null) {
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4);
			picasso = new Picasso.Builder(context.getApplicationContext()).memoryCache(new LruCache(cacheSize)).build();
		}
		return picasso;
	}
}
