/*
 * Hosts a VideoFragment for a category label passed in the intent. onCreate loads one only when
 * the "type" extra is 0 and the "label" extra is non-zero and matches an entry in the
 * application's type list; in every other case the container stays empty. The two static selected
 * names are shared state and are cleared when the user backs out.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.os.Bundle;

import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.mobile.application.MobileApplication;

public class ProgramActivity extends BaseActivity
{
	
	public static String TAG                = "ProgramActivity";
	private int          type               = 0;
	private int          label              = 0;
	
	public static String selectedTypeName  = "";
	public static String selectedLabelName = "";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);
		
		type = getIntent().getIntExtra("type", 0);
		label = getIntent().getIntExtra("label", 0);
		
		if (type != 0)
			return;
		if (label != 0)
		{
			// A label that matches no type leaves the layout without a fragment.
			TypeListObject.TypeChildren rootItem = findChildById(label);
			if (rootItem == null)
				return;
			VideoFragment fragment = VideoFragment.newInstance(rootItem, 0, 0, "");
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, fragment).commit();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		selectedTypeName = "";
		selectedLabelName = "";
	}
	
	// searches the top-level types first, then their direct children
	private TypeListObject.TypeChildren findChildById(final int id)
	{
		// Returns null when the application's type list has not been loaded or nothing matches; an
		// id found at the top level wins over a child with the same id.
		if (MobileApplication.app.typeList != null)
		{
			
			for (final TypeListObject.TypeChildren child : MobileApplication.app.typeList.getChildren())
			{
				if (child.getId() == id)
					return child;
			}
			
			for (final TypeListObject.TypeChildren child : MobileApplication.app.typeList.getChildren())
			{
				for (final TypeListObject.TypeChildren grandchild : child.getChildren())
					if (grandchild.getId() == id)
						return grandchild;
			}
		}
		return null;
	}
}
