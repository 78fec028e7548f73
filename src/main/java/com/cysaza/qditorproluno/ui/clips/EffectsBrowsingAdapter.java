/*
 * Grid adapter that lists downloadable effects, each a DownloadTask. For each cell it checks a
 * ResourceStore to see whether the effect is installed, then sets the download button's state
 * accordingly. Animated (type 1) effects get a GIF view that plays a local file or fetches it in
 * the background. Other effects get a thumbnail from EfsImageLoader. Download taps flow through
 * DownloadClickListener, DownloadThread and AdapterHandler back into the activity.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.efs.DownloadTask;
import com.cysaza.qditorproluno.efs.EfsDownloadHolder;
import com.cysaza.qditorproluno.efs.EfsImageLoader;
import com.cysaza.qditorproluno.efs.GifDownloadTask;
import com.cysaza.qditorproluno.efs.db.ResourceStore;
import com.cysaza.qditorproluno.ui.activities.EffectsActivity;

import java.io.File;
import java.util.List;

/**
 * List adapter for browsing effects.
 */
public class EffectsBrowsingAdapter extends BaseAdapter {

    /**
     * List of effects to show.
     */
    private List items;

    
    /**
     * Serves as the Context for each ResourceStore and image loader, and is the object that
     * actually starts downloads.
     */
    EffectsActivity activity;
    
    // loader
    EfsImageLoader thumbnailLoader;
    /**
     * Created in the constructor, so it delivers messages on the thread that built the adapter.
     */
    Handler handler;
    
	/**
	 * Despite their names, these two values are applied in getView as every cell's width and
	 * height in pixels.
	 */
	private int touchX;
	private int touchY;
	
    public EffectsBrowsingAdapter(EffectsActivity activity, List items) {
    	this.activity = activity;
        this.items = items;
        touchY = 0;
        touchX = 0;
        createHandler();
        thumbnailLoader = new EfsImageLoader(activity);
    }

    
    /**
     * Opens a fresh store for each lookup and closes it before returning. The result may be empty
     * when no GIF is recorded for the id.
     */
    private String getEffectPath(long eid)
    {
    	ResourceStore resStore = new ResourceStore(activity);
    	String effectPath = resStore.getGif(eid);
		resStore.close();
    	return effectPath;
    }

    private void createHandler()
    {
    	handler = new AdapterHandler(this);
    }
    
    /**
     * Type 1 is checked with hasAnim; every other type is checked with hasOther. The store is
     * opened and closed on each call, so every getView does its own database lookup.
     */
    private boolean isInstalled(DownloadTask task)
    {
    	boolean res = false;
    	long eid = task.id;
		int type = task.type;
		ResourceStore resStore = new ResourceStore(activity);
		// type 1 is an animated (GIF) effect
		if (type == 1) {
			res = resStore.hasAnim(eid);
			
		} else {
			res = resStore.hasOther(eid);
		}
		resStore.close();
		return res;
    }
    /**
     * Fractions are truncated: for example, 240.7 and 180.2 become a 240 by 180 cell. Calling
     * notifyDataSetChanged applies the new size to cells already shown.
     */
    public void setTouchPosition(float x,float y)
    {
    	touchX = (int) x;
    	touchY = (int) y;
    }

    
    /**
     * Passing true pauses thumbnail loading and false resumes it.
     */
    public void setLoadPaused(boolean paused){
    	thumbnailLoader.setPaused(paused);
    }
    
    @Override
    public int getCount() 
    {
        return items.size();
    }



    @Override
    public Object getItem(int position) 
    {
        return items.get(position);
    }

  
    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // Assumes every list entry is a DownloadTask; any other type throws ClassCastException.
        DownloadTask effect = (DownloadTask)items.get(position);
        boolean isInstalled = isInstalled(effect);
        boolean isGif = effect.type == 1;
        int layoutId = isGif ? Layouts.item_anim_gridview : Layouts.item_more_effect_gridview;
        
        Context context = parent.getContext();
        
        EfsDownloadHolder gridHolder = null;
        if (convertView == null) 
        {
        	convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        	gridHolder = new EfsDownloadHolder(convertView, isGif, position);
        	convertView.setTag(gridHolder);
        } else {
            gridHolder = (EfsDownloadHolder) convertView.getTag();
            // A recycled view is kept only if its holder was built for this same position.
            // Otherwise a new view and holder are inflated, so the GIF or grid layout and the
            // holder's row state never carry over to another effect.
            if (gridHolder.position != position)
            {
            	convertView = View.inflate(context, layoutId, null);
            	gridHolder = new EfsDownloadHolder(convertView, isGif, position);
            	convertView.setTag(gridHolder);
            }
        }
		// Newly inflated views may have no layout params yet, so a new set is created from the
		// stored size instead of editing a null.
		final AbsListView.LayoutParams param = (AbsListView.LayoutParams)convertView.getLayoutParams();
		if(null == param)
		{
			convertView.setLayoutParams(new AbsListView.LayoutParams(touchX,touchY));
		}
		else
		{
			param.width = touchX;
			param.height = touchY;
			convertView.setLayoutParams(param);
		}
		
		// Links the task back to the holder now showing it.
		effect.viewHolder = gridHolder;

		if (!isInstalled) {

			// While a download is in progress, only the icon is cleared. The button's text and
			// enabled state are left as the holder set them.
			if (gridHolder.downloading) {
				gridHolder.resButton.setCompoundDrawables(null, null, null,
						null);
			} else {
				gridHolder.resButton.setEnabled(true);
				gridHolder.resButton.setText(ResourceIds.download);
				Drawable drawable = context.getResources().getDrawable(
						DrawableRes.ic_download);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
						.getIntrinsicHeight());
				gridHolder.resButton.setCompoundDrawables(null, null, drawable,
						null);
			}

			// Without the download manager, uninstalled effects still show a Download button, but
			// no click listener is attached.
			if (EffectsActivity.downloadManagerEnabled)
				gridHolder.resButton.setOnClickListener(new DownloadClickListener(this,gridHolder,effect));
			
		} else {
			gridHolder.resButton.setEnabled(false);
			gridHolder.resButton.setText(ResourceIds.download_complete);
			gridHolder.resButton.setCompoundDrawables(null, null, null, null);
		}
		gridHolder.nameView.setText(effect.name);
		// Detaching the old drawable's callback stops a recycled image from redrawing the view
		// before the loader replaces it.
		if (effect.type != 1) {
			Drawable d = gridHolder.imageView.getDrawable();
			if (d != null)
				d.setCallback(null);
			thumbnailLoader.display(effect, gridHolder.imageView, this);
		} else {
			String path = getEffectPath(effect.id);
			// When the path is empty, file stays null. The && below short-circuits, so exists() is
			// never called on null.
			File file = TextUtils.isEmpty(path) ? null : new File(path);

			gridHolder.animView.setDefaultBtmp(thumbnailLoader.placeholder);
			// A missing file, even with a stored path, sends the view back to its placeholder and
			// downloads the GIF again.
			if (!TextUtils.isEmpty(path) && file.exists())
				gridHolder.animView.setGifPath(path);
			else {
				gridHolder.animView.reset();
				new GifDownloadTask(activity, gridHolder.animView, effect)
						.execute();
			}

		}
		return convertView;
    }
}
