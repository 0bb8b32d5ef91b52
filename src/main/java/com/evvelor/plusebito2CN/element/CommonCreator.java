/*
 * Builds a swipe-menu factory for a SwipeMenuListView; each menu it creates gets a single delete
 * item, 90 wide, with a white title of size 18 on red. It returns null for a null context, so
 * callers must check before passing it on.
 */
package com.evvelor.plusebito2CN.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.evvelor.chring.R;
import com.evvelor.plusebito2CN.utils.UIUtils;

public class CommonCreator {
    /**
     * 创建側滑菜单类
     * @param context 上下文
     * @return 创建側滑菜单类
     */
    @Nullable
    public static SwipeMenuCreator makeSwipeMenuCreator(@Nullable final Context context){
        if(context==null){
            return null;
        }
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(@NonNull SwipeMenu menu) {
                // The context is captured by the anonymous creator and used each time a menu is
                // built, not only when this method runs.
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setWidth(UIUtils.dip2px(context,90));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                menu.addMenuItem(deleteItem);
            }

        };
        return  creator;
    }
}
