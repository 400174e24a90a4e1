/**
 * Mutable 3D vector whose operations write their result into this instance: normalize scales it to
 * unit length unless it is nearly zero, cross stores the cross product of two vectors, and
 * multiply stores their component-wise product, computed into temporaries first.
 */
public class Vec3 {
   public double vx=0.0, vy=0.0, vz=0.0;
   public void setXyz( double x, double y, double z ) {
      vx=x; vy=y; vz=z;
   }
   public void normalize() {
      try {
      final double normSq = vx*vx+vy*vy+vz*vz;
      if (normSq<1.0e-20) return;
      final double s = Math.sqrt(normSq);
      vx/=s; vy/=s; vz/=s;
      } catch (Exception e) { ErrorLogger.log(e); }
   }
   public void cross( Vec3 v1, Vec3 v2 ) {
      try {
      vx = v1.vy*v2.vz - v1.vz*v2.vy;
      vy = v1.vz*v2.vx - v1.vx*v2.vz;
      vz = v1.vx*v2.vy - v1.vy*v2.vx;
      } catch (Exception e) { ErrorLogger.log(e); }
      
   }
   public void multiply( Vec3 v1, Vec3 v2 ) {
      try {
      final double x1 = v1.vx*v2.vx;
      final double y1 = v1.vy*v2.vy;
      final double z1 = v1.vz*v2.vz;
      vx=x1; vy=y1; vz=z1;
      } catch (Exception e) { ErrorLogger.log(e); }
   }
}
