/*
 * Looks up resource ids by name and type with Resources.getIdentifier, limited to the app's own
 * package. Each typed method is a thin wrapper over get, which returns 0 for an unknown name.
 */
package com.drateno.sdk.kit;

import android.content.Context;

/**
 * 按名字查找应用包内的资源，找不到时 id 为 0。
 */
public class RR {

	private static int get(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int id(Context context, String name) {
		return get(context, "id", name);
	}

	public static int layout(Context context, String name) {
		return get(context, "layout", name);
	}

	public static int drawable(Context context, String name) {
		return get(context, "drawable", name);
	}

	public static int style(Context context, String name) {
		return get(context, "style", name);
	}

	public static int string(Context context, String name) {
		return get(context, "string", name);
	}

	public static int raw(Context context, String name) {
		return get(context, "raw", name);
	}

	public static String stringTo(Context context, String name) {
		int resId = string(context, name);
		// Falls back to the name itself, so stringTo(ctx, "ok") returns "ok" when no string
		// resource of that name exists.
		return resId == 0 ? name : context.getString(resId);
	}

	public static int colorTo(Context context, String name) {
		// There is no fallback here. An unknown name gives id 0, which getColor rejects with a
		// NotFoundException.
		return context.getResources().getColor(get(context, "color", name));
	}
}
