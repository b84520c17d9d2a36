/*
 * Shows the categories from the application's type list as a four-column grid that can be
 * reordered by dragging and tapped to open content. loadTypeGrid binds typeChildren to
 * TypeSortAdapter. The drag listener moves entries within that same list, and the click listener
 * reads it by position, so list order and tile order must match. A tap picks the target screen
 * from the tile's label position or name, with a login check for the restricted label.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.homed.mobile.pingyao.util.CategoryRegistry;
import com.melsadex.join.homed.mobile.pingyao.util.TextFixer;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.LabelAccessUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;

import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.b;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeSortActivity extends BaseActivity {
    DynamicGridView gridView;
    /**
     * The same list object is handed to the adapter and is reordered in place by the drag
     * listener.
     */
    List<TypeListObject.TypeChildren> typeChildren;
    private TextView backButton;
    private TextView titleText;
    private TextView iconView;
	
	/**
	 * With no children, no adapter is set and the grid stays empty; 4 is the column count passed
	 * to the adapter's base class.
	 */
	private void loadTypeGrid() {
		
		typeChildren = MobileApplication.instance.typeList.getChildren();
		
		if (typeChildren == null || typeChildren.size() <= 0) {
			return;
		}

		gridView.setAdapter(new TypeSortAdapter(TypeSortActivity.this, typeChildren, 4));
	}

	/**
	 * Each tile takes its icon and color from CategoryRegistry. Id 0 uses the "全部" entry, label
	 * position 0 looks up by name, and any other label position looks up by that number as a
	 * string, e.g. position 7 uses key "7".
	 */
	public class TypeSortAdapter extends b<TypeListObject.TypeChildren> {

		public TypeSortAdapter(Context context, List<TypeListObject.TypeChildren> items, int columnCount) {
			super(context, items, columnCount);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			View view = convertView;
			// Inflates a tile only when there is no recycled view to reuse.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.grid_item_typeorder, parent, false);
			}
			
			TypeListObject.TypeChildren typeChild = (TypeListObject.TypeChildren)getItem(position);
			TextView textView = (TextView) view.findViewById(R.id.text);
			TextView iconView = (TextView) view.findViewById(R.id.icon);
			ViewStyler.applyStyle(iconView);
			textView.setText(typeChild.getName());
			
			if(typeChild.getId()==0){
				CategoryRegistry.CategoryInfo categoryInfo = CategoryRegistry.getInstance().getCategory("全部");
				iconView.setText(categoryInfo.getIconText());
				iconView.setTextColor(Color.parseColor(categoryInfo.getColor()));
			}else{
				CategoryRegistry.CategoryInfo categoryInfo = typeChild.getLabelPosition() == 0
						? CategoryRegistry.getInstance().getCategory(typeChild.getName())
						: CategoryRegistry.getInstance().getCategory(typeChild.getLabelPosition() + "");
				// With no registry entry, the tile keeps whatever icon it already shows and the
				// style JSON is not read.
				if (categoryInfo == null) {
					return view;
				}
				iconView.setText(categoryInfo.getIconText());
				iconView.setTextColor(Color.parseColor(categoryInfo.getColor()));
				// a custom icon font in the style JSON overrides the default icon
				if(!TextUtils.isEmpty(typeChild.getStyle())){
					// A missing iconFont key throws before any change. A missing iconFontColor
					// throws after the icon text has been replaced, so the registry color stays;
					// the catch only logs.
					try {
						JSONObject json = new JSONObject(typeChild.getStyle());
						if(!TextUtils.isEmpty(json.getString("iconFont"))){
							iconView.setText(TextFixer.fixCharacters(json.getString("iconFont")));
							iconView.setTextColor(Color.parseColor(json.getString("iconFontColor")));
						}
					} catch (JSONException e) {
						Log.i("TypeSortActivity", "JSONException,e:" + e.toString());
					}
				}
			}
			return view;
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_type_sort);
        
        gridView = (DynamicGridView)findViewById(R.id.drag_grid_view);
        backButton = (TextView)findViewById(R.id.title_back);
        titleText = (TextView)findViewById(R.id.title_text);
        ViewStyler.applyStyle(backButton);
        iconView = (TextView)findViewById(R.id.icon);
        ViewStyler.applyStyle(iconView);
        
        titleText.setText("全部分类");
        
        // A transparent selector gives tapped tiles no highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        gridView.setWobbleInEditMode(false);
        
        loadTypeGrid();
        
        // Returning true consumes the long press, so it is not also handled as a tap.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                gridView.a(position);
                return true;
            }
        });
        
        gridView.setOnDropListener(new DynamicGridView.e() {
            
			@Override
			public void a() {
				gridView.a();
			}
        });
        
        gridView.setOnDragListener(new DynamicGridView.d() {
            @Override
            public void a(int originalPosition) {
            }

            // 设置拖拽位置监听
            @Override
            public void a(int originalPosition, int newPosition) {
                // Moves the entry to its new index in the list, e.g. [A,B,C,D] moved from 0 to 2
                // becomes [B,C,A,D], so later taps by position reach the moved category.
                TypeListObject.TypeChildren typeChild = typeChildren.remove(originalPosition);
                typeChildren.add(newPosition,typeChild);
            }
        });
       
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks run in order: the channel label opens ChannelTypeActivity, then the tile
				// with the fixed platform name opens MainActivity2. Both return before the
				// restricted-label check.
				TypeListObject.TypeChildren typeChild = typeChildren.get(position);
				Intent intent = null;
				if (typeChild.getLabelPosition() == AppConfig.channelLabelPosition) {
					intent = new Intent(TypeSortActivity.this,ChannelTypeActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
					return;
				}else if("平遥智慧党建平台".equals(typeChild.getName())){
					intent = new Intent(TypeSortActivity.this, MainActivity2.class);
					startActivity(intent);
					return;
				}
				
				if (typeChild.getLabelPosition() == AppConfig.restrictedLabelPosition) {
					// Without a signed-in user the dialog is shown and nothing opens. Otherwise
					// handleAccess runs and the program list still opens.
					if (AppConfig.loginState <= 0){
						MessageDialog.create(104).show(getSupportFragmentManager(),"MessageDialog");
						return;
					}else {
						LabelAccessUtil.handleAccess(TypeSortActivity.this);
					}
				}
				
				// Reached by every tile not routed above; the category id goes in as the label
				// extra.
				intent = new Intent(TypeSortActivity.this,ProgramActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("label", typeChild.getId());
				startActivity(intent);
			}
		});
        
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Behaves the same as the system back key.
				onBackPressed();
			}
		});
    }
    
}
