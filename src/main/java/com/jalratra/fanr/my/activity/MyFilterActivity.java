/*
 * Shows one or more chosen images in a pager so the user can apply a native filter to each and
 * place draggable goods tags on it, then passes the results on. Images come from a single saved
 * ChooseItem in "edit" mode, or from a list of paths otherwise. The lists pages and pageTags run
 * in parallel by page index, and current marks the visible page. A filter choice is stored in that
 * page's PageTag and shown by the flag on a FilterModel in the horizontal strip. next() reads each
 * page's tags back from its tag layer and either opens PublishActivity or posts an EventBus event.
 * The activity registers for EventBus in onCreate and unregisters in onDestroy; goods picked
 * elsewhere arrive through onUserEvent.
 */
package com.jalratra.fanr.my.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.addbean.photonative.JniFilter;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.core.widget.tagimageview.model.TagGroupModel;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.publish.PublishActivity;
import com.jalratra.fanr.my.fragment.GoodsFragment;
import com.jalratra.fanr.my.model.ChooseItem;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.model.GoodsItem;
import com.jalratra.fanr.my.widget.RandomDragTagLayout;
import com.jalratra.fanr.my.widget.RandomDragTagView;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.MyViewPager;
import com.jalratra.fanr.widget.QMUIEmptyView;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFilterActivity extends AppCompatActivity {
    /**
     * One inflated my_page layout per image, in the same order as pageTags; ViewPagerAdapter adds
     * and removes these same view objects as pages scroll.
     */
    List<RelativeLayout> pages;
    private String mode;
    MyViewPager pager;
    /**
     * Index of the visible page; it starts at 0 and changes only in onPageSelected.
     */
    int current;
    RecyclerView recyclerView;
    /**
     * Per-page edit state: source file path, index of the chosen filter in the strip (pos) and the
     * filter type passed to JniFilter (type).
     */
    List<PageTag> pageTags = new ArrayList<>();
    FilterAapter adapter;
    private QMUIEmptyView emptyView;
    private TextView titleView;
    private TextView titleView1;

    /**
     * type and pos default to 0; the first strip entry has type 0, so an untouched page is saved
     * with that type.
     */
    private class PageTag {
        public String path;
        public int type;
        public int pos;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_filter);
        handler = new Handler();
        // Either "edit", "add" or absent; next() picks where the result goes from this value.
        mode = getIntent().getStringExtra("mode");
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), true, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        // Must be paired with the unregister in onDestroy; onUserEvent is delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        // Opens the goods picker; the chosen goods come back as an EventModel to onUserEvent.
        findViewById(R.id.button2).setOnClickListener(v -> chooseGoods());
        titleView = findViewById(R.id.title);
        titleView1 = findViewById(R.id.title1);
        findViewById(R.id.submit).setOnClickListener(v -> {
            next();
        });
        findViewById(R.id.submit_area).setOnClickListener(v -> {
            next();
        });
        emptyView = findViewById(R.id.load);
        emptyView.hide();
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> {
            finish();
        });
        pager = findViewById(R.id.viewPagerImage);
        pages = new ArrayList<>();
        Bitmap bitmap1 = null;
        // Edit mode builds exactly one page from the serialized ChooseItem, which carries the
        // path, the saved filter type and any saved tags.
        if ("edit".equals(mode)) {
            ChooseItem item = (ChooseItem) getIntent().getSerializableExtra("model");
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_page, null);
            ImageView imageView = layout.findViewById(R.id.img);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, halving memory for full-size decodes.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap1 = BitmapFactory.decodeFile(item.path, options);
            // The view gets a bitmap made from the decoded one, while bitmap1 is kept for sizing
            // here and for the orientation check further down.
            imageView.setImageBitmap(Bitmap.createBitmap(bitmap1));
            setPageSize(bitmap1, layout);
            pages.add(layout);
            PageTag pageTag = new PageTag();
            pageTag.pos = 0;
            pageTag.path = item.path;
            pageTags.add(pageTag);
            if (item.tags != null && item.tags.size() > 0) {
                RandomDragTagLayout content = layout.findViewById(R.id.content);
                // Tags are placed only once the tag layer has been laid out and has a size. The
                // listener removes itself after the first pass so the saved tags are not added
                // again on every layout. addTag uses current, which is still 0, so the tags land
                // on this single page.
                content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        for (TagGroupModel item2 : item.tags) {
                            addTag(item2, true);
                        }
                        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            // The "imgs" extra must be present in this mode; each path becomes one page.
            ArrayList<String> list = getIntent().getStringArrayListExtra("imgs");
            for (String path : list) {
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_page, null);
                ImageView imageView = layout.findViewById(R.id.img);
                PageTag pageTag = new PageTag();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap1 = BitmapFactory.decodeFile(path, options);
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap1));
                setPageSize(bitmap1, layout);
                pages.add(layout);
                pageTag.pos = 0;
                pageTag.path = path;
                pageTags.add(pageTag);
            }
        }

        // With no images the activity shows a toast and finishes, returning before the pager and
        // filter strip are built.
        if (pages.size() == 0) {
            FunctionUtil.showToast(getContext(), "请选择图片");
            finish();
            return;
        } else if (pages.size() != 1) {
            // current is 0 here, so three images give a title of "1/3".
            titleView.setText(String.format("%s/%s", current + 1, pages.size()));
            titleView1.setText(String.format("%s/%s", current + 1, pages.size()));
        } else {
            titleView.setText("编辑图片");
            titleView1.setText("编辑图片");
        }
        ImageItem first = (ImageItem) getIntent().getSerializableExtra("first");

        // bitmap1 holds the last image decoded. A landscape or square one (for example 1080x720)
        // shows header; a portrait one shows header_view instead.
        if (bitmap1 != null) {
            if (bitmap1.getWidth() >= bitmap1.getHeight()) {
                findViewById(R.id.header).setVisibility(View.VISIBLE);
                findViewById(R.id.header_view).setVisibility(View.GONE);
            } else {
                findViewById(R.id.header).setVisibility(View.GONE);
                findViewById(R.id.header_view).setVisibility(View.VISIBLE);
            }
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(pages, pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((ImageView) pages.get(current).findViewById(R.id.img)).setImageBitmap(null);
                current = position;
                // Unmarks the first selected filter so the strip shows no choice while the new
                // page is being filtered off the main thread.
                for (int i = 0; i < MyFilterActivity.this.adapter.getItemCount(); i++) {
                    if (MyFilterActivity.this.adapter.getItem(i).flag) {
                        MyFilterActivity.this.adapter.getItem(i).flag = false;
                        break;
                    }
                }
                ImageView img = pages.get(current).findViewById(R.id.img);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // Decoding and filtering run on a worker thread, so the selected position
                        // is used rather than `current`, which may change before the thread runs.
                        // View changes are posted back through img.post.
                        Bitmap oriBitmap = BitmapFactory.decodeFile(pageTags.get(position).path, options);
                        // Uses the filter stored for the page being selected, mapped from its pos
                        // to the strip entry's type, so each page keeps its own filter.
                        Bitmap mSrcBitmap = JniFilter.filterPhoto(Bitmap.createBitmap(oriBitmap.copy(Bitmap.Config.RGB_565, true)),
                                MyFilterActivity.this.adapter.getItem(pageTags.get(position).pos).type);
                        int height = oriBitmap.getHeight(); // 源图高
                        int width = oriBitmap.getWidth(); // 源图宽

                        // Scales the thumbnail to a width of 60dp. At density 3 that is 180px, so
                        // a 1080px-wide image scales by about 0.167, with the height scaled by the
                        // same factor.
                        float scaleWidth = (SizeUtils.dp2px(60.0F) / (float) width); // 按比例伸缩画布大小
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleWidth);
                        // setBitmap also clears a flag; the posted runnable below sets the flag
                        // for the visible page after this.
                        MyFilterActivity.this.adapter.setBitmap(Bitmap.createBitmap(oriBitmap, 0, 0, width, height, matrix, false));
                        img.post(new Runnable() {
                            @Override
                            public void run() {
                                img.setImageBitmap(mSrcBitmap);
                                // Resizes the page to the aspect ratio of the newly decoded image.
                                setPageSize(oriBitmap, pages.get(position));
                                // Uses current, not position, so the highlighted filter follows
                                // whichever page is visible when the runnable runs.
                                MyFilterActivity.this.adapter.getItem(pageTags.get(current).pos).flag = true;
                                MyFilterActivity.this.adapter.notifyDataSetChanged();
                                titleView.setText(String.format("%s/%s", current + 1, pages.size()));
                                titleView1.setText(String.format("%s/%s", current + 1, pages.size()));
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Builds the strip entries in display order; titles[i] pairs with types[i], and the index
        // in this list is what PageTag.pos stores.
        List<FilterModel> list = new ArrayList<>();
        recyclerView = findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        String[] titles = {"原图", "黑白", "风景", "冷调", "秋色", "梦境", "流年", "月光", "温暖", "梦幻", "黄昏", "暗灰"};
        int[] types = {0, 6, 11, 3, 10, 5, 4, 7, 8, 9, 1, 2};
        for (int i = 0; i < titles.length; i++) {
            FilterModel filterModel = new FilterModel();
            filterModel.type = types[i];
            filterModel.title = titles[i];
            list.add(filterModel);
        }

        this.adapter = new FilterAapter(list, this);
        // The thumbnail source is page 0's drawable, which the code above always sets as a bitmap,
        // so the cast to BitmapDrawable holds.
        Bitmap oriBitmap = ((BitmapDrawable) ((ImageView) pages.get(0).findViewById(R.id.img)).getDrawable()).getBitmap();
        int height = oriBitmap.getHeight(); // 源图高
        int width = oriBitmap.getWidth(); // 源图宽
        float scaleWidth = (SizeUtils.dp2px(60.0F) / (float) width); // 按比例伸缩画布大小
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        this.adapter.setBitmap(Bitmap.createBitmap(oriBitmap, 0, 0, width, height, matrix, false));
        // Set after setBitmap, because setBitmap clears the first flagged entry.
        list.get(0).flag = true;
        // In edit mode, selects the strip entry whose type matches the saved one. choose() then
        // re-filters page 0 and records pos and type. If no type matches, the first entry stays
        // marked and the page keeps its default type.
        if ("edit".equals(mode)) {
            ChooseItem chooseItem = (ChooseItem) getIntent().getSerializableExtra("model");
            for (int i = 0; i < this.adapter.getItemCount(); i++) {
                FilterModel chooseItem2 = this.adapter.getItem(i);
                if (chooseItem2.type == chooseItem.type) {
                    choose(chooseItem2);
                    break;
                }
            }
        }
        // Attached last, so the first bind already sees the selection made above.
        recyclerView.setAdapter(this.adapter);
    }

    private Handler handler;

    /**
     * Sizes both the image and the tag layer to the screen width, with the height set by the
     * image's aspect ratio. A 4000x3000 image on a 1080px screen gives 1080x810. Keeping both
     * layers the same size lets the tag percentages read in next() map onto the image.
     */
    private void setPageSize(Bitmap bitmap1, RelativeLayout layout) {
        int width = SizeUtils.getScreenWidth(this);
        int height = width * bitmap1.getHeight() / bitmap1.getWidth();
        ((ImageView) layout.findViewById(R.id.img)).setLayoutParams(new RelativeLayout.LayoutParams(
                width, height));
        layout.findViewById(R.id.content).setLayoutParams(new RelativeLayout.LayoutParams(
                width, height));
    }

    /**
     * Returns early if the entry is already selected. Otherwise it clears every flag and finds the
     * entry's index by identity. It then decodes the visible page's file again and filters it on
     * the main thread. Finally it stores the index and type in that page's PageTag so the choice
     * survives page changes and reaches next().
     */
    private void choose(FilterModel model) {
        if (model.flag) return;
        int pos = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).flag) {
                adapter.getItem(i).flag = false;
            }
            if (model == adapter.getItem(i)) {
                pos = i;
            }
        }
        model.flag = true;
        ImageView imageView = pages.get(current).findViewById(R.id.img);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(pageTags.get(current).path, options);
        Bitmap bitmap2 = JniFilter.filterPhoto(bitmap, model.type);
        pageTags.get(current).pos = pos;
        pageTags.get(current).type = model.type;
        imageView.setImageBitmap(bitmap2);
    }

    /**
     * The strip adapter: every bind filters a new bitmap made from the one shared thumbnail with
     * that entry's type.
     */
    private class FilterAapter extends RecyclerView.Adapter<RHolder> {
        List<FilterModel> data;
        private Context mContext;
        private Bitmap bitmap;

        public FilterModel getItem(int i) {
            return data.get(i);
        }

        public FilterAapter(List<FilterModel> data, Context mContext) {
            this.data = data;
            this.mContext = mContext;
        }

        /**
         * Replaces the shared thumbnail and clears only the first selected entry. It does not
         * notify the RecyclerView; callers do that.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            for (FilterModel filterModel : data) {
                if (filterModel.flag) {
                    filterModel.flag = false;
                    break;
                }
            }
        }

        @Override
        public RHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RHolder(LayoutInflater.from(mContext).inflate(R.layout.my_filter_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RHolder holder, int position) {
            FilterModel dataItem = data.get(position);
            holder.textView.setText(dataItem.title);
            if (dataItem.flag) {
                holder.choose.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            } else {
                holder.choose.setVisibility(View.GONE);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_1));
            }
            // Filtering runs on the main thread for every bind, so each notifyDataSetChanged
            // re-filters every visible thumbnail.
            holder.imgView.setImageBitmap(JniFilter.filterPhoto(Bitmap.createBitmap(bitmap), dataItem.type));
            holder.itemView.setOnClickListener(itemListener);
            // The key passed to setTag must be a resource id; this one is used only as a lookup
            // key for the entry in itemListener.
            holder.itemView.setTag(R.mipmap.ic_launcher, dataItem);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * One entry in the strip; flag marks the currently selected filter.
     */
    private class FilterModel {
        boolean flag;
        String title;
        int type;
    }

    private class RHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imgView;
        View choose;

        public RHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
            imgView = itemView.findViewById(R.id.img);
            choose = itemView.findViewById(R.id.check);
        }
    }

    /**
     * Shared by every strip item. It reads the entry back from the view tag, applies it, then
     * rebinds all items to move the check mark.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterModel model = (FilterModel) v.getTag(R.mipmap.ic_launcher);
            choose(model);
            adapter.notifyDataSetChanged();
        }
    };

    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    private float x1;
    private float y1;

    /**
     * A non-cancelable confirmation: confirming removes the tag view, and cancelling clears its
     * long-press state.
     */
    private void remove(RandomDragTagView tagView) {
        new AlertDialog.Builder(getContext()).setCancelable(false).setMessage("确定删除该标签吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tagView.removeTagView();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tagView.setLongFlag(false);
            }
        }).show();
    }


    /**
     * Pages are inflated up front and reused, so instantiateItem adds the stored view and
     * destroyItem removes that same view. The pager is both the container and viewPager here.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<RelativeLayout> images;
        private ViewPager viewPager;

        public ViewPagerAdapter(List<RelativeLayout> images, ViewPager viewPager) {
            this.images = images;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout imageView = images.get(position);
            viewPager.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            viewPager.removeView(images.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Adds a tag to the visible page's tag layer. A new tag (add false) gets an x of -100 and a y
     * of 1/2, as addTagView takes them. A saved tag (add true) uses its stored pic_x and pic_y.
     * direction 1 matches isShowLeftView in next(). The model is stored on the view so next() can
     * write the tag's final position back into it.
     */
    private void addTag(TagGroupModel model, boolean add) {
        RandomDragTagLayout content = pages.get(current).findViewById(R.id.content);
        RandomDragTagView randomDragTagView;
        if (!add) {
            randomDragTagView = content.addTagView(model.bname, -100, (float) 1 / 2, model.direction == 1 ? true : false);
        } else {
            randomDragTagView = content.addTagView(model.bname, model.pic_x, model.pic_y, model.direction == 1 ? true : false);
        }
        randomDragTagView.setTag(model);
        randomDragTagView.setOnRandomDragListener(new RandomDragTagView.OnRandomDragListener() {
            @Override
            public void showLong(View view) {
                remove((RandomDragTagView) view);
            }

            @Override
            public void onStartDrag() {

            }

            @Override
            public void onStopDrag() {

            }
        });
    }

    /**
     * Handles only events aimed at GoodsFragment. Code -1 removes every tag from the visible page;
     * any other code turns the GoodsItem in the bundle into a new tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventModel model) {
        if (model.toClass == GoodsFragment.class) {
            RandomDragTagLayout content = pages.get(current).findViewById(R.id.content);
            if (model.code == -1) {
                content.removeAllViews();
            } else {
                GoodsItem item = (GoodsItem) model.bundle.getSerializable("model");
                TagGroupModel model1 = new TagGroupModel();
                model1.bname = item.getGoods_name();
                model1.gid = item.getGid();
                model1.first = true;
                addTag(model1, false);
            }
        }
    }

    /**
     * Builds one ChooseItem per page with its absolute path, filter type and tags. Each tag's
     * model is updated with the view's current percentage position and side. Every child of a tag
     * layer is cast to RandomDragTagView, so only tag views may be added to it.
     */
    private void next() {
        ArrayList<ChooseItem> lis = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            ChooseItem chooseItem = new ChooseItem();
            chooseItem.path = new File(pageTags.get(i).path).getAbsolutePath();
            chooseItem.type = pageTags.get(i).type;
            lis.add(chooseItem);
            chooseItem.tags = new ArrayList<>();
            RandomDragTagLayout content = pages.get(i).findViewById(R.id.content);
            for (int j = 0; j < content.getChildCount(); j++) {
                RandomDragTagView child = (RandomDragTagView) content.getChildAt(j);
                TagGroupModel model = (TagGroupModel) child.getTag();
                model.pic_x = child.getPercentTransX();
                model.pic_y = child.getPercentTransY();
                model.direction = child.isShowLeftView() ? 1 : 0;
                chooseItem.tags.add(model);
            }
        }

        // With no mode the pages go to PublishActivity along with the topic extras and "first"
        // that this activity received.
        if (TextUtils.isEmpty(mode)) {
            Intent intent = new Intent(getContext(), PublishActivity.class);
            intent.putExtra("pic_data", lis);
            intent.putExtra("first", getIntent().getSerializableExtra("first"));
            intent.putExtra("topic_id", getIntent().getStringExtra("topic_id"));
            intent.putExtra("topic_title", getIntent().getStringExtra("topic_title"));
            startActivity(intent);
            // Tells subscribers this screen is finished, and broadcasts the pick-finish action
            // before closing.
            EventModel eventModel = new EventModel();
            eventModel.toClass = MyFilterActivity.class;
            EventBus.getDefault().post(eventModel);
            sendBroadcast(new Intent("com.fanr.pick.finish.action"));
            finish();
        } else {
            // In other modes the list and the caller's "pos" go back through EventBus instead of
            // starting a new screen.
            Bundle bundle = new Bundle();
            bundle.putSerializable("pic_data", lis);
            bundle.putInt("pos", getIntent().getIntExtra("pos", 0));
            EventModel eventModel = new EventModel();
            eventModel.toClass = MyFilterActivity.class;
            eventModel.bundle = bundle;
            // code 1 marks an edit and 2 an add; any other mode leaves code at its default.
            if ("edit".equals(mode)) {
                eventModel.code = 1;
            } else if ("add".equals(mode)) {
                eventModel.code = 2;
            }
            EventBus.getDefault().post(eventModel);
            sendBroadcast(new Intent("com.fanr.pick.finish.action"));
            finish();
        }
    }

    /**
     * Passes the visible page's current tag count to the goods screen as "num".
     */
    private void chooseGoods() {
        Intent intent = new Intent(this, JumpActivity.class);
        intent.putExtra("fragment", GoodsFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putInt("num", ((RandomDragTagLayout) pages.get(current).findViewById(R.id.content)).getChildCount());
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    private Context getContext() {
        return this;
    }
}
