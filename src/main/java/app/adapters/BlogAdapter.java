package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.theranchypeachnew.R;
import com.qualaro.model.AppConfig;
import com.qualaro.model.BlogPost;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.ResizableImageView;

import java.util.List;

import org.json.JSONObject;

import utils.ImageLoader;

public class BlogAdapter extends BaseAdapter {

    private List<BlogPost> blogs;
    Boolean showAuthor = true;
    Boolean showTimestamp = true;
    Boolean titleAllCaps = false;
    int lines = 3;

    private Context context;

    public BlogAdapter(Context context, List<BlogPost> blogs) {
        this.context = context;
        this.blogs = blogs;
        try{
            if(AppConfig.addonConfigJson.has("blog")){
                JSONObject json = AppConfig.addonConfigJson.getJSONObject("blog");
                showAuthor = json.getBoolean("show_author");
                showTimestamp = json.getBoolean("show_timestamp");
                titleAllCaps = json.getBoolean("title_auto_caps");
                this.lines = json.getInt("lines");
            }

        }catch (Exception e){
            MyApplicationKt.reportException(e,false);
            e.printStackTrace();
        }
    }


    public String truncate(String string, int to) {
       if (!TextUtils.isEmpty(string))
           return string.length() < to ? string : string.substring(0, to);
       else return string;

    }
    public CharSequence stripHtml(String html) {
        return Html.fromHtml(html).toString()
                .replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater blogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {

            convertView =  blogInflater.inflate(R.layout.template_blog_item, null);
            holder = new ViewHolder();
            holder.titleText = (FontTextView) convertView.findViewById(R.id.blog_list_text);
            holder.authorText = (FontTextView) convertView.findViewById(R.id.author_text);
            holder.createdAtText = (FontTextView) convertView.findViewById(R.id.created_at_text);
            holder.descriptionText = (FontTextView) convertView.findViewById(R.id.description_text);
            holder.blogImage = (ResizableImageView) convertView.findViewById(R.id.blog_image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(blogs.get(position).getTitle());
        if(titleAllCaps) holder.titleText.setText(holder.titleText.getText().toString().toUpperCase());
        String html = blogs.get(position).getBody_html();
        String desc = stripHtml(Html.fromHtml(html).toString().replaceAll("(<(/)img>)|(<img.+?>)", "")).toString();
        holder.descriptionText.setText(desc);
        if (html.isEmpty()) {
            holder.descriptionText.setVisibility(View.GONE);
        }else{
            holder.descriptionText.setVisibility(View.VISIBLE);
        }
        holder.descriptionText.setLines(lines);
        String date =  blogs.get(position).getCreated_at();
        holder.createdAtText.setText(truncate(date,10));
        holder.authorText.setText(blogs.get(position).getAuthor());
        holder.authorText.setVisibility(showAuthor ? View.VISIBLE : View.GONE);
        holder.createdAtText.setVisibility(showTimestamp ? View.VISIBLE : View.GONE);
        try {
            if (blogs.get(position).getImageSrc() == null){
                holder.blogImage.setVisibility(View.GONE);
            }else{
                holder.blogImage.setVisibility(View.VISIBLE);
                ImageLoader.get(context).load(blogs.get(position).getImageSrc()).into(holder.blogImage);
            }
        }catch (Exception e){
            MyApplicationKt.reportException(e, false);
            e.printStackTrace();
        }
        return convertView;
    }

    public void setBlogs(List<BlogPost> blogs) {
        this.blogs = blogs;
    }

    @Override
    public int getCount() {
        return this.blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        FontTextView titleText;
        FontTextView authorText;
        FontTextView createdAtText;
        FontTextView descriptionText;
        ResizableImageView blogImage;

    }
}
