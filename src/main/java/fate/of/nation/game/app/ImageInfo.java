/*
 * Describes one image to draw: a file id, a target Rect, a rotation and a shift flag, plus a
 * Bitmap that is attached later. Callers can tell from isLoaded whether that attachment has
 * happened.
 */
package fate.of.nation.game.app;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ImageInfo
{
	/**
	 * The constructor leaves this null. It is filled only by setImage, which is what makes
	 * isLoaded true.
	 */
	private Bitmap image;

	private int fileId;
	private Rect position;
	private int rotate;
	private boolean shift;

	public ImageInfo(final int fileId, final Rect position, final int rotate, final boolean shift)
	{
		this.fileId = fileId;
		this.position = position;
		this.rotate = rotate;
		this.shift = shift;
	}

	public int getFileId()
	{
		return fileId;
	}

	public Bitmap getImage()
	{
		return image;
	}

	public Rect getPosition()
	{
		return position;
	}

	public int getRotate()
	{
		return rotate;
	}

	/**
	 * Returns false until a non-null Bitmap is set, and false again if setImage(null) is called.
	 */
	public boolean isLoaded()
	{
		return image != null;
	}

	public boolean isShift()
	{
		return shift;
	}

	public void setFileId(final int fileId)
	{
		this.fileId = fileId;
	}

	public void setImage(final Bitmap image)
	{
		this.image = image;
	}

	public void setPosition(final Rect position)
	{
		this.position = position;
	}

	public void setRotate(final int rotate)
	{
		this.rotate = rotate;
	}

	public void setShift(final boolean shift)
	{
		this.shift = shift;
	}
}
