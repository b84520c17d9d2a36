package com.melsadex.join.homed.application;

import android.app.Application;

import com.melsadex.join.homed.entity.TypeListObject;

import java.util.List;

/**
 * The portal's Application: the one instance under the names its callers use, and the program
 * type tree loaded at login (homed/programtype/get_list).
 */
public class BaseApplication extends Application {

	public static BaseApplication sApp;
	public static BaseApplication instance;
	public static BaseApplication appContext;
	public static BaseApplication context;

	/** the root of the type tree; the other names hold the same root */
	public static TypeListObject.TypeChildren rootType;
	public static TypeListObject.TypeChildren homeType;
	public static TypeListObject.TypeChildren typeList;
	public static TypeListObject.TypeChildren rankTypeList;

	@Override
	public void onCreate() {
		super.onCreate();
		sApp = instance = appContext = context = this;
	}

	public static void setTypeData(TypeListObject.TypeChildren root) {
		rootType = homeType = typeList = rankTypeList = root;
	}

	public static void setRootType(TypeListObject.TypeChildren root) {
		setTypeData(root);
	}

	public static void setHomeType(TypeListObject.TypeChildren root) {
		setTypeData(root);
	}

	/** The type with this id anywhere in the tree, or null. */
	public static TypeListObject.TypeChildren findType(long id) {
		return findType(rootType, id);
	}

	private static TypeListObject.TypeChildren findType(TypeListObject.TypeChildren type, long id) {
		if (type == null)
			return null;
		if (type.getId() == id)
			return type;
		List<?> children = type.getChildren();
		if (children != null) {
			for (Object child : children) {
				TypeListObject.TypeChildren found = findType((TypeListObject.TypeChildren) child, id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static TypeListObject.TypeChildren findTypeChildren(long id) {
		return findType(id);
	}

	public static TypeListObject.TypeChildren getTypeChildren(long id) {
		return findType(id);
	}

	public static TypeListObject.TypeChildren findColumn(long id) {
		return findType(id);
	}

	/** The first-level type at this label position, or null. */
	public static TypeListObject.TypeChildren getTypeChildrenByLabelPosition(int labelPosition) {
		if (rootType == null || rootType.getChildren() == null)
			return null;
		for (Object child : rootType.getChildren()) {
			TypeListObject.TypeChildren type = (TypeListObject.TypeChildren) child;
			if (type.getLabelPosition() == labelPosition)
				return type;
		}
		return null;
	}

	public static TypeListObject.TypeChildren getTypeByPosition(int labelPosition) {
		return getTypeChildrenByLabelPosition(labelPosition);
	}

	/** The first-level type of this name, or null. */
	public static TypeListObject.TypeChildren getTypeByName(String name) {
		if (rootType == null || rootType.getChildren() == null)
			return null;
		for (Object child : rootType.getChildren()) {
			TypeListObject.TypeChildren type = (TypeListObject.TypeChildren) child;
			if (name.equals(type.getName()))
				return type;
		}
		return null;
	}
}
