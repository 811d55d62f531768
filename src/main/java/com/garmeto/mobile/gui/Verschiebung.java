/*
 * Tracks a two-axis pan offset, a zoom factor per axis and a clamped position, with momentum
 * scrolling. moveX/moveY shift the offset at once and add half of each step to a speed. update
 * decays that speed by 0.8 per call, applies it unless the axis is frozen, and re-applies every
 * limit. zoomX/zoomY scale the zoom and shift the offset around the zoom point, and
 * getXIndex/getYIndex map a screen coordinate back to a content index. Each limit starts at
 * -1231253231, and any limit still holding that value is skipped.
 */
package com.garmeto.mobile.gui;

public class Verschiebung {

   /**
    * The pan offset is kept as double so momentum can build up in fractions. Every write goes
    * through setVerschiebungX/Y, which clamp it.
    */
   private double x;
   private double y;

   /**
    * Each move adds half its step, and update multiplies by 0.8 before applying. For example,
    * moveX(10) sets xSpeed to 5, and the next update adds 4 to x.
    */
   private double xSpeed;
   private double ySpeed;

   private int PositionX = 0;
   private int PositionY = 0;

   private int Breite = 100;
   private int Hoehe = 100;

   /**
    * Every check compares against this exact literal, so -1231253231 can never serve as a real
    * bound.
    */
   private int MinPositionX = -1231253231;
   private int MinPositionY = -1231253231;
   private int MaxPositionX = -1231253231;
   private int MaxPositionY = -1231253231;
   private double ZoomX = 1;
   private double ZoomY = 1;
   private double StartZoomX = 1;
   private double StartZoomY = 1;
   private double maxZoomX = -1231253231;
   private double minZoomX = -1231253231;
   private double maxZoomY = -1231253231;
   private double minZoomY = -1231253231;
   private int minX = -1231253231;
   private int maxX = -1231253231;
   private int minY = -1231253231;
   private int maxY = -1231253231;

   private int zoomPointX = 0;
   private int zoomPointY = 0;

   private boolean zoomed = false;
   private boolean moved = false;

   /**
    * The start zoom is kept for reset. The update call here changes nothing, because speeds are
    * zero and no limits are set yet.
    */
   public Verschiebung(double zoomx, double zoomy) {
      ZoomX = zoomx;
      ZoomY = zoomy;
      StartZoomX = zoomx;
      StartZoomY = zoomy;
      update(false, false);
   }

   private double getVerschiebungX() {
      return x;
   }

   private double getVerschiebungY() {
      return y;
   }

   /**
    * The minimum is applied before the maximum, so if minX exceeds maxX the offset ends at maxX.
    */
   private void setVerschiebungX(double newX) {

      x = newX;
      if (minX != -1231253231)
         if (x < minX)
            x = minX;
      if (maxX != -1231253231)
         if (x > maxX)
            x = maxX;

   }

   private void setVerschiebungY(double newY) {
      y = newY;
      if (minY != -1231253231)
         if (y < minY)
            y = minY;
      if (maxY != -1231253231)
         if (y > maxY)
            y = maxY;
   }

   public int getBreite() {
      return Breite;
   }

   public int getHoehe() {
      return Hoehe;
   }

   public int getPositionX() {
      return PositionX;
   }

   public int getPositionY() {
      return PositionY;
   }

   public int getX() {
      return (int) getVerschiebungX();
   }

   /**
    * This inverts screen = PositionX + x + index * ZoomX. For example, x=-50, PositionX=10,
    * ZoomX=2 and screen 60 give (60+50-10)/2 = 50. The cast truncates toward zero, so -0.5 becomes
    * 0.
    */
   public int getXIndex(int x) {
      return ((int) ((x - getX() - getPositionX()) / getZoomX()));
   }

   public int getY() {
      return (int) getVerschiebungY();
   }

   public int getYIndex(int y) {
      return ((int) ((y - getY() - getPositionY()) / getZoomY()));
   }

   public double getZoomX() {
      return ZoomX;
   }

   public int getZoomXAsInt() {
      return (int) ZoomX;
   }

   public double getZoomY() {
      return ZoomY;
   }

   public int getZoomYAsInt() {
      return (int) ZoomY;
   }

   public boolean hasMoved() {
      return moved;
   }

   public boolean isZoomed() {
      return zoomed;
   }

   /**
    * Starting from getX drops any fractional offset. Speed still grows even when the clamp blocks
    * the move.
    */
   public void moveX(int i) {
      moved = true;
      setX(getX() + i);
      xSpeed += (i / 2.0);
   }

   public void moveY(int i) {
      moved = true;
      setY(getY() + i);
      ySpeed += (i / 2.0);
   }

   /**
    * The start zooms are restored without the min/max zoom clamps. setX(0) still clamps, and
    * speeds and flags are left unchanged.
    */
   public void reset() {
      ZoomX = StartZoomX;
      ZoomY = StartZoomY;
      setX(0);
      setY(0);
   }

   /**
    * moved stays true after any move until the caller clears it here.
    */
   public void resetHasMoved() {
      moved = false;
   }

   public void setBreite(int breite) {
      Breite = breite;
   }

   public void setHoehe(int hoehe) {
      Hoehe = hoehe;
   }

   public void setMaxPositionX(int maxPositionX) {
      MaxPositionX = maxPositionX;
   }

   public void setMaxPositionY(int maxPositionY) {
      MaxPositionY = maxPositionY;
   }

   public void setMaxX(int mx) {
      maxX = mx;
   }

   public void setMaxY(int my) {
      maxY = my;
   }

   public void setMaxZoomX(double maxZoom) {
      maxZoomX = maxZoom;
   }

   public void setMaxZoomY(double maxZoom) {
      maxZoomY = maxZoom;
   }

   public void setMinPositionX(int minPositionX) {
      MinPositionX = minPositionX;
   }

   public void setMinPositionY(int minPositionY) {
      MinPositionY = minPositionY;
   }

   public void setMinX(int mx) {
      minX = mx;
   }

   public void setMinY(int my) {
      minY = my;
   }

   public void setMinZoomX(double minZoom) {
      minZoomX = minZoom;
   }

   public void setMinZoomY(double minZoom) {
      minZoomY = minZoom;
   }

   public void setPositionX(int positionX) {
      PositionX = positionX;
   }

   public void setPositionY(int positionY) {
      PositionY = positionY;
   }

   public void setX(double x2) {
      setVerschiebungX(x2);
   }

   public void setY(double y2) {
      setVerschiebungY(y2);
   }

   public void setZoomPointX(int zoompointx) {
      zoomPointX = zoompointx;
   }

   public void setZoomPointY(int zoompointy) {
      zoomPointY = zoompointy;
   }

   // The flags suppress applying the remaining scroll speed on the respective axis
   public void update(boolean freezeX, boolean freezeY) {
      // Decay happens even on a frozen axis, so freezing drains momentum instead of storing it.
      if (xSpeed != 0) {
         xSpeed = xSpeed * .8;
         if (!freezeX)
            setVerschiebungX(getVerschiebungX() + xSpeed);
      }
      if (ySpeed != 0) {
         ySpeed = ySpeed * .8;
         if (!freezeY)
            setVerschiebungY(getVerschiebungY() + ySpeed);
      }

      // Positions are clamped only here, so values stored by setPositionX/Y stay unchecked until
      // the next update.
      if (MinPositionX != -1231253231)
         if (PositionX < MinPositionX)
            PositionX = MinPositionX;
      if (MinPositionY != -1231253231)
         if (PositionY < MinPositionY)
            PositionY = MinPositionY;

      if (MaxPositionX != -1231253231)
         if (PositionX > MaxPositionX)
            PositionX = MaxPositionX;
      if (MaxPositionY != -1231253231)
         if (PositionY > MaxPositionY)
            PositionY = MaxPositionY;
      // Passing the offset back through the setters applies limits changed since the last move.
      setVerschiebungX(x);
      setVerschiebungY(y);
   }

   public void zoomX(double value) {
      zoomed = true;

      double olddzoomx = ZoomX;

      // Zoom is multiplicative and clamped to the maximum first, then the minimum.
      ZoomX *= value;
      if (maxZoomX != -1231253231)
         if (ZoomX > maxZoomX)
            ZoomX = maxZoomX;
      if (minZoomX != -1231253231)
         if (ZoomX < minZoomX)
            ZoomX = minZoomX;

      // Shifting by zoomPointX, scaling, then shifting back keeps the content under zoomPointX in
      // place. For example, x=-50, zoomPointX=100 and factor 2 give (-50+100)*2-100 = 0. Each step
      // is clamped by minX/maxX only as a whole.
      double xFactor = ZoomX / olddzoomx;

      setVerschiebungX((getVerschiebungX() + zoomPointX) * xFactor - zoomPointX);
   }

   public void zoomY(double value) {
      zoomed = true;

      double olddzoomy = ZoomY;

      ZoomY *= value;
      if (maxZoomY != -1231253231)
         if (ZoomY > maxZoomY)
            ZoomY = maxZoomY;
      if (minZoomY != -1231253231)
         if (ZoomY < minZoomY)
            ZoomY = minZoomY;

      // The ratio is taken from the clamped zooms, so at a zoom limit the factor is 1 and the
      // offset is only re-clamped.
      double yFactor = ZoomY / olddzoomy;

      setVerschiebungY((getVerschiebungY() + zoomPointY) * yFactor - zoomPointY);
   }
}
