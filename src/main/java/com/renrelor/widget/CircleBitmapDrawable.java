/*
 * Paints a bitmap clipped to a circle. draw() builds a BitmapShader, stretches the bitmap over the
 * current bounds with a matrix and fills a circle inscribed in those bounds. The Paint, tile
 * modes, density and bitmap live in a BitmapState that also serves as the ConstantState, so
 * drawables made from the same state share one Paint until mutate() gives an instance its own
 * copy. The intrinsic size is the bitmap's size scaled to targetDensity, which the constructors
 * take from Resources, else from the state, else 160.
 */
package com.renrelor.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/** 显示圆形图片*/
public class CircleBitmapDrawable extends Drawable
{
  /**
   * Set once mutate() has copied the state, so later calls keep that copy instead of copying
   * again.
   */
  private boolean mutated;
  private int intrinsicWidth;
  /**
   * Density in dpi used to scale the bitmap's reported size; the private constructor decides where
   * it comes from.
   */
  private int targetDensity;
  private int intrinsicHeight;
  /**
   * Shared with every drawable built from the same ConstantState until mutate() replaces it;
   * setAlpha, setColorFilter, setDither and setFilterBitmap all write into its Paint.
   */
  private BitmapState state;
  private Bitmap bitmap;
  private final Rect tempBounds = new Rect();
  /**
   * Set by onBoundsChange and cleared by the next draw.
   */
  private boolean boundsChanged;

  /**
   * Leaves the bitmap null, so draw paints nothing; setBitmap is not called here, so the intrinsic
   * sizes keep their default 0 instead of -1.
   */
  @Deprecated
  public CircleBitmapDrawable()
  {
    this.state = new BitmapState((Bitmap)null);
  }

  private void updateSize() {
    // getScaledWidth converts from the bitmap's own density: a 200 px wide bitmap marked 320 dpi
    // reports 100 at a target of 160.
    this.intrinsicWidth = this.bitmap.getScaledWidth(this.targetDensity);
    this.intrinsicHeight = this.bitmap.getScaledHeight(this.targetDensity);
  }

  private void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    if (this.bitmap != null) {
      updateSize();
    } else {
      // -1 is the Drawable convention for having no intrinsic size.
      this.intrinsicHeight = -1;
      this.intrinsicWidth = -1;
    }
  }

  public CircleBitmapDrawable(Resources res, Bitmap bitmap)
  {
    this(new BitmapState(bitmap), res);

    // Copies the resolved density back into the state, so newDrawable(null) on this state scales
    // the bitmap the same way.
    this.state.targetDensity = this.targetDensity;
  }

  private CircleBitmapDrawable(BitmapState bitmapState, Resources res) {
    this.state = bitmapState;
    // Density priority: the given Resources, else the state's stored value, else 160.
    if (res != null) {
      DisplayMetrics metrics = res.getDisplayMetrics();
      this.targetDensity = metrics.densityDpi;
    }
    else if (bitmapState != null) {
      this.targetDensity = bitmapState.targetDensity;
    }
    else {
      this.targetDensity = 160;
    }

    setBitmap(bitmapState.bitmap);
  }

  public void setFilterBitmap(boolean enabled)
  {
    this.state.paint.setFilterBitmap(enabled);
  }

  public void setDither(boolean enabled)
  {
    this.state.paint.setDither(enabled);
  }

  public void setColorFilter(ColorFilter colorFilter)
  {
    this.state.paint.setColorFilter(colorFilter);
  }

  public void setAlpha(int alpha)
  {
    this.state.paint.setAlpha(alpha);
  }

  public int getChangingConfigurations()
  {
    return super.getChangingConfigurations() | this.state.changingConfigurations;
  }

  protected void onBoundsChange(Rect bounds){
    super.onBoundsChange(bounds);
    this.boundsChanged = true;
  }

  public void draw(Canvas canvas)
  {
    Bitmap bitmap = this.bitmap;

    if (bitmap != null) {
      canvas.save();
      BitmapShader shader = null;
      BitmapState state = this.state;
      Shader.TileMode tileModeX = state.tileModeX;
      Shader.TileMode tileModeY = state.tileModeY;
      if (tileModeX == null) {
        tileModeX = Shader.TileMode.CLAMP;
      }
      if (tileModeY == null) {
        tileModeY = Shader.TileMode.CLAMP;
      }
      shader = new BitmapShader(bitmap, tileModeX, tileModeY);
      // The shader is rebuilt on every draw and set on the shared Paint, so the current bitmap and
      // tile modes are always used.
      state.paint.setShader(shader);
      state.paint.setAntiAlias(true);

      copyBounds(this.tempBounds);
      if (this.boundsChanged)
      {
        this.tempBounds.set(getBounds());
        this.boundsChanged = false;
      }

      // The bitmap is scaled to fill the bounds and the circle is centred on them.
      Rect b = this.tempBounds;
      Matrix m = new Matrix();
      // FILL scales each axis on its own: a 100x50 bitmap in 200x200 bounds is stretched 2x and
      // 4x, and the circle at (100,100) with radius 100 then shows it. In non-square bounds the
      // whole bitmap still spans the bounds, distorted, while the radius follows the shorter side.
      m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(b), Matrix.ScaleToFit.FILL);
      shader.setLocalMatrix(m);
      canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, state.paint);
    }
  }

  public Drawable mutate()
  {
    // super.mutate() returning this means mutation is allowed; the state is copied at most once.
    if ((!this.mutated) && (super.mutate() == this)) {
      this.state = new BitmapState(this.state);

      this.mutated = true;
    }
    return this;
  }

  public int getIntrinsicWidth()
  {
    return this.intrinsicWidth;
  }

  public int getIntrinsicHeight()
  {
    return this.intrinsicHeight;
  }

  public int getOpacity()
  {
    // Opaque (-1) is reported only when the opacity field still holds its default 119, a bitmap is
    // set, it has no alpha channel and the paint alpha is 255; every other case gives translucent
    // (-3).
    if ((this.state.opacity != 119) || (this.bitmap == null) || 
      (this.bitmap.hasAlpha()) || (this.state.paint.getAlpha() < 255))
    {
      return -3;
    }

    return -1;
  }

  public final Drawable.ConstantState getConstantState()
  {
    // Stores this drawable's changing configurations in the shared state before handing the state
    // out.
    this.state.changingConfigurations = super.getChangingConfigurations();
    return this.state;
  }

  static final class BitmapState extends Drawable.ConstantState
  {
    Bitmap bitmap;
    int changingConfigurations;
    /**
     * Anti-aliasing is turned on here and again after each copy so the circle edge stays smooth.
     */
    Paint paint = new Paint(6);
    Shader.TileMode tileModeX;
    Shader.TileMode tileModeY;
    int targetDensity = 160;
    int opacity = 119;

    BitmapState(Bitmap bitmap)
    {
      this.bitmap = bitmap;
      this.paint.setAntiAlias(true);
    }

    BitmapState(BitmapState bitmapState)
    {
      // Starts from the bitmap-only constructor, then replaces its fresh Paint with a copy of the
      // source Paint, so changes to the copy do not reach the original; the Bitmap object itself
      // is shared.
      this(bitmapState.bitmap);
      this.changingConfigurations = bitmapState.changingConfigurations;
      this.opacity = bitmapState.opacity;
      this.tileModeX = bitmapState.tileModeX;
      this.tileModeY = bitmapState.tileModeY;
      this.targetDensity = bitmapState.targetDensity;
      this.paint = new Paint(bitmapState.paint);
      this.paint.setAntiAlias(true);
    }

    public Drawable newDrawable()
    {
      // A null Resources makes the new drawable reuse this state's targetDensity.
      return new CircleBitmapDrawable(this, (Resources)null);
    }

    public Drawable newDrawable(Resources res)
    {
      return new CircleBitmapDrawable(this, res);
    }

    public int getChangingConfigurations()
    {
      return this.changingConfigurations;
    }
  }
}
