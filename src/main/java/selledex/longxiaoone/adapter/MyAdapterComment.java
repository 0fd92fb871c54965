/*
 * Binds a list of CommentModel items to a list adapter, one row per item showing the avatar, the
 * nickname and the comment text. Item ids are simply positions. setDatas swaps the list without
 * notifying, so callers must call notifyDataSetChanged themselves.
 */
package selledex.longxiaoone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selledex.longxiaoone.R;
import selledex.longxiaoone.bean.CommentModel;
import selledex.longxiaoone.tool.Options;
import selledex.longxiaoone.view.CircleImageView;

public class MyAdapterComment extends BaseAdapter{
	private List<CommentModel> list = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context = null;
	private LayoutInflater inflater = null;
	DisplayImageOptions options;

	public MyAdapterComment(List<CommentModel> list, Context context) {
		this.list=list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.options= Options.getListOptions();

	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		CommentModel itemBean=list.get(i);
			// A fresh row is inflated on every call and the recycled view argument is not used, so
			// nothing from a previous item carries over.
			View viewComm = inflater.inflate(R.layout.itemcomm, null);
			CircleImageView iv_logo = (CircleImageView) viewComm.findViewById(R.id.iv_logo);
			TextView tvName = (TextView) viewComm.findViewById(R.id.detailtext);
			TextView tvContent= (TextView) viewComm.findViewById(R.id.comment_content);
		imageLoader.displayImage(itemBean.getHeadUrl(), iv_logo, options);
		// Only a null nickname gets the fixed fallback label; an empty one is shown as empty.
		if(itemBean.getNikeName()==null){
				tvName.setText("同城劳务工友");
			}else{
				tvName.setText(itemBean.getNikeName());
			}
  			tvContent.setText(itemBean.getContent());

		return viewComm;
	}

	public void setDatas(List<CommentModel> list) {
		this.list = list;
	}
}
