/*
 * Shows a help screen of question-and-answer entries read from an XML resource in a ListView where
 * tapping a row shows or hides its answer. loadData turns each depth-2 element's title and content
 * attributes into a QandAVO. The adapter reads that shared list directly, and toggle flips an
 * entry's expanded flag and then rebinds the rows through notifyDataSetChanged. The header's left
 * button closes the activity.
 */
package com.dalrotec.control.center.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotec.control.center.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class QandAActivity extends Activity implements View.OnClickListener{

	private ListView mQandAlist;
	private List<QandAVO> mQandAListData;
	private QandAListAdapter mAdapter;
	private final static String TAG="pop";
    private Button mHeaderLeftBtn;
    private TextView mHeaderTitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qandaactivity);
		mQandAlist=(ListView) findViewById(R.id.qandalist);
		mAdapter=new QandAListAdapter(this);
		// The list must be filled before setAdapter, because getCount reads mQandAListData.size()
		// and the field is null until loadData runs.
		loadData();
		mQandAlist.setAdapter(mAdapter);
		mQandAlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.toggle(position);
				
			}
		});
        mHeaderLeftBtn=(Button) findViewById(R.id.header_left_btn);
        mHeaderLeftBtn.setOnClickListener(this);
        mHeaderTitle=(TextView) findViewById(R.id.header_title);
        mHeaderTitle.setText(R.string.action_qanda);
		
	}
	private void loadData(){
		mQandAListData=new ArrayList<QandAVO>();
   	 	XmlResourceParser xml=this.getResources().getXml(R.xml.qandalist);
   	 	try {
			// The first next() moves the parser past the start of the document to its first real
			// event.
			int eventType = xml.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					
					// xml.getDepth 判断xml文件层数，从1开始
					switch (xml.getDepth()) {
					// Depth 1 is the root element, so each of its direct child elements becomes
					// one collapsed entry; deeper elements are ignored.
					case 2:
						String title=xml.getAttributeValue(null, "title");
						String content=xml.getAttributeValue(null, "content");
						mQandAListData.add(new QandAVO(title, content, false));

						break;

					}
				}
				eventType = xml.next();
			}
		} catch (Exception e) {
			// Any parsing error ends the loop but keeps the entries read so far, and finally
			// always closes the parser.
			Log.d(TAG, e.getLocalizedMessage());
		} finally {
			xml.close();
		}
	}
	class QandAListAdapter extends BaseAdapter{
		
		private Context mContext;
		
		public QandAListAdapter(Context ctx) {
			mContext=ctx;
		}

		@Override
		public int getCount() {
			
			return mQandAListData.size();
		}

		@Override
		public Object getItem(int position) {
			
			return mQandAListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and looks up the four child views only for a new row, then keeps them in
			// the row's tag so recycled rows skip findViewById.
			if(convertView==null){
				ViewHolder v=new ViewHolder();
				convertView=LinearLayout.inflate(mContext, R.layout.qanda_item, null);

				v.mTitle=(TextView) convertView.findViewById(R.id.qanda_item_title);

				v.mContent=(TextView) convertView.findViewById(R.id.qanda_item_content);
				
				v.mIndict= (ImageView) convertView.findViewById(R.id.title_indict);
				
				v.mIndictDown= (ImageView) convertView.findViewById(R.id.title_indict_down);
				
				convertView.setTag(v);
			}
			ViewHolder v= (ViewHolder) convertView.getTag();
			
			v.setTitle(mQandAListData.get(position).mTitleStr);
			v.setContent(mQandAListData.get(position).mContentStr);
			// The expanded state is applied on every bind, because a recycled row may still show
			// another entry's state.
			v.setExpanded(mQandAListData.get(position).mExpanded);
			
			
			return convertView;
		}
		public void toggle(int position){
			
			// The flag lives in the data entry, not the row view, so an open answer stays open
			// after its row scrolls away and is reused.
			mQandAListData.get(position).mExpanded = !mQandAListData.get(position).mExpanded;
			
			notifyDataSetChanged();
		}
		
	}
	class ViewHolder {
		TextView mTitle;
		TextView mContent;
		ImageView mIndict;
		ImageView mIndictDown;
		
		public void setTitle(String str) {
			mTitle.setText(str);
		}
		public void setContent(String str) {
			mContent.setText(str);
		}
		/**
		 * Shows the answer when expanded and swaps the two arrow images, so exactly one of them is
		 * visible.
		 */
		public void setExpanded(boolean e) {

			mContent.setVisibility(e ? View.VISIBLE : View.GONE);
			if (e) {
				mIndict.setVisibility(View.GONE);
				mIndictDown.setVisibility(View.VISIBLE);
			} else {
				mIndict.setVisibility(View.VISIBLE);
				mIndictDown.setVisibility(View.GONE);
			}
		}
	}
	class QandAVO{
		public String mTitleStr;
		public String mContentStr;
		public boolean mExpanded;
		public QandAVO(String title,String content,boolean expanded){
			mTitleStr=title;
			mContentStr=content;
			mExpanded=expanded;
		}
	}
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        // Only the header's left button is handled; it finishes the activity.
        case R.id.header_left_btn:
            finish();
            break;

        default:
            break;
        }
		
	}

}
