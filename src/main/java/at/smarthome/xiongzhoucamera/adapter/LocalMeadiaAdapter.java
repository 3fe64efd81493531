/*
 * Shows local pictures (type 0, keyed by getUrl) or video thumbnails (type 1, keyed by
 * getPicturePath) in a grid, decoding thumbnails off the main thread into a shared LruCache.
 * Binding shows only what the cache already holds. Decoding is started from the scroll listener:
 * once when visible items first appear, and again each time scrolling stops; any other scroll
 * state cancels pending tasks. Results reach views by tag: the image view is tagged with the key
 * and the duration text with the picture path plus "videoTag", so binding and loading must use the
 * same key.
 */
package at.smarthome.xiongzhoucamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.utils.DensityUtils;
import at.smarthome.xiongzhoucamera.R;
import at.smarthome.xiongzhoucamera.bean.MediaBean;
import at.smarthome.xiongzhoucamera.bean.VideoBean;
import at.smarthome.xiongzhoucamera.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalMeadiaAdapter extends RecyclerView.Adapter<LocalMeadiaAdapter.MyViewHolder> {
    private Context mContext;
    private OnItemClickListener listener;
    private List<MediaBean> list;

    private int mFirstVisibleItem;//第一个可见item下标
    private int mVisibleItemCount;//可见item总数
    private int type = 0;//类型，0为图片，1为视频

    //控制是否启动异步加载图片
    private boolean isFirstEnter = true;

    //用于图片的异步加载
    private LruCache<String, Bitmap> mMemoryCache;
    private Set<BitmapWorkerTask> taskCollection;
    private RecyclerView recyclerView;

    private LayoutInflater layoutInflater;
    private int reqWidth;
    private int reqHeight;

    public LocalMeadiaAdapter(Context context,RecyclerView recyclerView){
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);

        // Thumbnails are decoded for a square a quarter of the screen width, after subtracting
        // dip2px(8.01f). For example, a 1080 px width with 24 px from dip2px gives (1080 - 24) / 4
        // = 264 px.
        reqWidth = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext,8.01f))/4;
        reqHeight = reqWidth;

        taskCollection = new HashSet<BitmapWorkerTask>();

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is an eighth of the heap limit in bytes, matching sizeOf. For example,
        // a 256 MB limit allows 32 MB of bitmaps before least recently used entries are evicted.
        int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        this.recyclerView = recyclerView;
        // The RecyclerView must use a GridLayoutManager, because the listener casts its layout
        // manager to that type.
        recyclerView.setOnScrollListener(new MyScrollListener());
    }

    public void AddAll(List<MediaBean> list,int type){
        // The list is held by reference. type must match its contents, because type picks which
        // path each item is keyed by.
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    //异步加载图片
    private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
        try {
            // Walks the visible range; for example, first 8 and count 12 covers positions 8 to 19.
            // Any exception, such as a position past the list end, ends the pass for the remaining
            // items.
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {

                String imageUrl = "";
                if(type == 0){
                    imageUrl = list.get(i).getUrl();
                }else{
                    imageUrl = list.get(i).getPicturePath();
                }

                Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
                // A cache miss starts a decode task. A hit is applied straight to the view
                // carrying that tag, if one is currently attached.
                if (bitmap == null) {
                    BitmapWorkerTask task = new BitmapWorkerTask();
                    taskCollection.add(task);
                    task.execute(imageUrl);
                } else {
                    ImageView imageView = (ImageView) recyclerView.findViewWithTag(imageUrl);
                    if (imageView != null && bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    if(type ==1){
                        TextView textView = (TextView) recyclerView.findViewWithTag(imageUrl + "videoTag");
                        textView.setText(Utils.formatSecond(list.get(i).getDuration()));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancelAllTasks() {
        if (taskCollection != null) {
            for (BitmapWorkerTask task : taskCollection) {
                // cancel(false) does not interrupt a decode that is already running.
                task.cancel(false);
            }
        }
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, so the first bitmap decoded for a path stays in
        // the cache.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.item_local_media, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {

        // The duration text is hidden in both modes; only videos show the play icon.
        if(type == 0){
            myViewHolder.ivPlay.setVisibility(View.GONE);
            myViewHolder.tvDuration.setVisibility(View.GONE);
        }else if(type ==1){
            myViewHolder.ivPlay.setVisibility(View.VISIBLE);
            myViewHolder.tvDuration.setVisibility(View.GONE);
        }
        final MediaBean mediaBean = list.get(position);

        // The tag is the cache key that loadBitmaps and BitmapWorkerTask use to find this view
        // again. Rebinding a recycled holder moves the tag, so a late result for its old item no
        // longer finds it.
        if(type ==0){
            myViewHolder.imageView.setTag(mediaBean.getUrl());
        }else{
            myViewHolder.imageView.setTag(mediaBean.getPicturePath());
        }

        myViewHolder.tvDuration.setTag(mediaBean.getPicturePath() + "videoTag");

        //加载图片或添加监听事件
        setImageView(mediaBean,myViewHolder.imageView,myViewHolder.tvDuration);
        myViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onClick(view,mediaBean,position);
                }
            }
        });
        myViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null){
                    listener.onlongClick(view,mediaBean,position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    /**
     *
     * 从内存缓存加载图片
     */
    private void setImageView(MediaBean mediaBean,ImageView imageView,TextView textView){

        Bitmap bitmap = null;
        if(type==0){
            bitmap= getBitmapFromMemoryCache(mediaBean.getUrl());
        }else{
            bitmap= getBitmapFromMemoryCache(mediaBean.getPicturePath());
        }

        // A miss clears the image, so a recycled view does not keep showing the previous item's
        // picture until loading fills it.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if(type ==1){
                textView.setText(Utils.formatSecond(mediaBean.getDuration()));
            }
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public Bitmap  getBitmapFromMemoryCache(String key){
        return mMemoryCache.get(key);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    //监听滑动状态，停下时异步加载图片，否则取消异步加载
    private class MyScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Going idle loads the range last recorded by onScrolled. Dragging or settling cancels
            // pending tasks instead.
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                loadBitmaps(mFirstVisibleItem,mVisibleItemCount);
            }else{
                cancelAllTasks();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // getChildCount counts the attached child views, which include partly visible rows.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            mFirstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            mVisibleItemCount = gridLayoutManager.getChildCount();

            // The first callback that sees children starts loading once, so the initial screen
            // fills without waiting for a scroll to stop.
            if(isFirstEnter && mVisibleItemCount>0){
                loadBitmaps(mFirstVisibleItem,mVisibleItemCount);
                isFirstEnter = false;
            }
        }
    }

    class BitmapWorkerTask extends AsyncTask<String,Void,VideoBean> {
        private String imageUrl;

        @Override
        protected VideoBean doInBackground(String... strings) {
            imageUrl = strings[0];
            VideoBean videoBean = new VideoBean();
            // This runs on a worker thread and caches the bitmap there, so the main thread only
            // has to display it.
            Bitmap bitmap = Utils.getImage(imageUrl, reqWidth,reqHeight);
            videoBean.setBitmap(bitmap);
            if (bitmap != null) {
                addBitmapToMemoryCache(strings[0], bitmap);
            }
            return videoBean;
        }

        @Override
        protected void onPostExecute(VideoBean videoBean) {
            super.onPostExecute(videoBean);
            // 根据Tag找到相应的ImageView控件，将下载好的图片显示出来。
            ImageView imageView = (ImageView) recyclerView.findViewWithTag(imageUrl);
            // The view is looked up by tag on completion, so a holder rebound to another item is
            // skipped.
            if (imageView != null && videoBean != null) {
                imageView.setImageBitmap(videoBean.getBitmap());

                if(type ==1){
                    // The shown duration is read from the model item with this path.
                    int index = -1;
                    // The loop has no break, so the last item with this picture path supplies the
                    // duration. If none matches, the value from the task's VideoBean is used.
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).getPicturePath().equals(imageUrl)){
                            index = i;
                        }
                    }
                    TextView textView = (TextView) recyclerView.findViewWithTag(imageUrl + "videoTag");
                    textView.setText(Utils.formatSecond(index >= 0 ? list.get(index).getDuration() : videoBean.getDuration()));
                }
            }
            // The finished task is dropped from the set that cancelAllTasks walks.
            taskCollection.remove(this);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView tvDuration;
        private ImageView ivPlay;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_picture);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }

    public interface OnItemClickListener{
        void onClick(View view, MediaBean mediaBean, int position);
        void onlongClick(View view, MediaBean mediaBean, int position);
    }
}
