package com.taptap.sdk.moment.legacy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays a GIF resource in a loop, scaled to the view. A resource that is not a GIF decodes to no
 * movie, and the view then draws nothing.
 */
public class TTMGifView extends View {
  private Movie movie;
  private long movieStart;

  public TTMGifView(Context context) {
    super(context);
    // Movie draws only on a software canvas.
    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  public void setMovieResource(int resId) {
    movie = Movie.decodeStream(getResources().openRawResource(resId));
    movieStart = 0;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
      return;
    }
    long now = SystemClock.uptimeMillis();
    if (movieStart == 0) {
      movieStart = now;
    }
    int duration = movie.duration() > 0 ? movie.duration() : 1000;
    movie.setTime((int) ((now - movieStart) % duration));
    canvas.save();
    canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
    movie.draw(canvas, 0, 0);
    canvas.restore();
    if (getVisibility() == VISIBLE) {
      invalidate();
    }
  }
}
