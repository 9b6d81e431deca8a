/*
 * Declares what callers can do with a scratch-off view: give it the image to erase, set the eraser
 * size and the offset between finger and erased point, and undo, redo or reset strokes. It also
 * switches scratching, clearing everything and background clicks on and off. Callers can read the
 * erased percentage and get the rendered result bitmap. WScratchView implements every method
 * declared here.
 */
package com.bramevel.backgraound.eraser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface IWScratchView {

	/**
	 * 原始需要被刮掉部分的Bitmap（例如：优惠券其实图片，刮刮卡大奖图片等）
	 */
	public void setScratchBitmap(Bitmap scratchBitmap);
	
	/**
	 * 原始需要被刮掉部分的Drawable（例如：优惠券其实图片，刮刮卡大奖图片等）<br>
	 * 内部还是转成Bitmap去处理
	 */
	public void setScratchDrawable(Drawable scratchDrawable);

	/**
	 * 刮开前覆盖层的颜色（默认值：Color.DKGRAY）
	 */
	public void setOverlayColor(int overlayColor);

	/**
	 * 刮开所需要的大小（默认值：20）
	 */
	public void setRevealSize(int s);

	/**
	 * 刮开点与手指触摸点之间的垂直距离
	 */
	public void setDistance(int s);

	/**
	 * 是否开启抗锯齿模式（默认值：false）
	 */
	public void setAntiAlias(boolean isAntiAlias);

	/**
	 * 重置刮刮卡
	 */
	public void resetView();

	/**
	 * 是否可被被刮开
	 */
	public boolean isScratchable();

	/**
	 * 设置是否可以刮开
	 */
	public void setScratchable(boolean e);

	/**
	 * 用于检测"被刮开的比例，有范围0 ~ 100
	 */
	public float getScratchedRatio();

	/**
	 * 用于检测"被刮开的比例，有范围0 ~ 100<br>
	 * 
	 * 其中parameter scratchTestSpeed 代表检测时的速度（注意：不要设置过小的scratchTestSpeed，以免导致性能问题）
	 */
	public float getScratchedRatio(int scratchTestSpeed);
	
	/**
	 * 刮刮卡刮开回调
	 */
	public void setOnScratchCallback(WScratchView.OnScratchCallback scratchCallBack);
	
	/**
	 * 是否直接全部刮开
	 */
	public void setScratchAll(boolean isScratchAll);

	/**
	 * 是否把背景当成一个按钮，以至于让他可以被点击
	 * @param e ture:可被点击 
	 */
	public void setBackgroundClickable(boolean e);

	/**
	 * 撤销最后一笔
	 */
	public void undoClick(int x);

	/**
	 * 恢复最后撤销的一笔
	 */
	public void redoClick(int x);

	/**
	 * 获取用于计数的bitmap
	 */
	Bitmap getScratchBitmap();
}
