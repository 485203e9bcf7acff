/*
 * Geometry helpers for drawn chart lines: distances from a point to another point or to a segment,
 * triangle areas, point-in-quadrilateral and point-in-polygon tests, and rectangular Paths around
 * a segment. getTiltedPathFromPoints hands axis-aligned segments to horizontalBandPath or
 * verticalBandPath and builds a rotated four-corner Path otherwise. pointToLine truncates a
 * PbSegment's coordinates and passes them to pointToSegmentDistance. The float pInQuadrangle
 * overload truncates its inputs and forwards to the PointF version, which is built on
 * triangleArea. No state is kept.
 */
package com.galrero.pbmobile.customui.render.line;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.pbmobile.customui.render.line.lines.PbSegment;

public class Distance {

	/**
	 * Axis-aligned rectangle spanning the x range of both points and bandHalfWidth above and below
	 * point1.y; point2.y is not used, and the top edge is clamped at 0.
	 */
	public static Path horizontalBandPath(android.graphics.PointF point1,PointF point2,float bandHalfWidth)
	{
		Path ret = new Path();
		float minX = Math.min(point1.x, point2.x);
		float maxX = Math.max(point1.x, point2.x);
		ret.addRect(minX, Math.max(0, point1.y - bandHalfWidth), maxX, point1.y + bandHalfWidth, Path.Direction.CW);
		return ret;
	}
	
	/**
	 * Vertical counterpart: spans the y range of both points and bandHalfWidth either side of
	 * point1.x only, with the left edge clamped at 0.
	 */
	public static Path verticalBandPath(android.graphics.PointF point1,PointF point2,float bandHalfWidth)
	{
		Path ret = new Path();
		float minX = Math.max(0, point1.x - bandHalfWidth);
		float maxX = point1.x + bandHalfWidth;
		float minY = Math.min(point1.y, point2.y);
		float maxY = Math.max(point1.y, point2.y);
		ret.addRect(minX,minY,maxX,maxY, Path.Direction.CW);
		return ret;
	}
	
    public static double pointDistance(int x1, int y1, int x2, int y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Shortest distance from (actionX, actionY) to the segment, not to the infinite line: when the
     * angle at an endpoint is right or obtuse that endpoint is nearest, otherwise the triangle
     * height over the segment is returned, with the area from Heron's formula.
     */
    public static double pointToSegmentDistance(int startX, int startY, int endX, int endY, int actionX, int actionY) {
        double lineLength = pointDistance(startX, startY, endX, endY);
        double startLength = pointDistance(startX, startY, actionX, actionY);
        double endLength = pointDistance(endX, endY, actionX, actionY);
        // A point sitting on an endpoint gives 0; this is tested before the zero-length check, so
        // a degenerate segment located at the point also gives 0.
        if (endLength <= 0.000001 || startLength <= 0.000001) {
            return 0;
        }
        if (lineLength <= 0.000001) {
            return startLength;
        }

        // By the law of cosines this holds when the angle at the start vertex is at least 90
        // degrees, so the perpendicular foot falls before the start.
        if (endLength * endLength >= startLength * startLength + lineLength * lineLength) {
            return startLength;
        }

        if (startLength * startLength >= endLength * endLength + lineLength * lineLength) {
            return endLength;
        }

        // Example: segment (0,0)-(4,0), point (2,3): sides 4, 3.606 and 3.606, p = 5.606, area =
        // sqrt(5.606*1.606*2*2) = 6, distance = 2*6/4 = 3.
        double p = (lineLength + startLength + endLength) / 2;
        double s = Math.sqrt(p * (p - lineLength) * (p - startLength) * (p - endLength));
        double dis = 2 * s / lineLength;
        return dis;

    }



    public static float pointToLine(float x0, float y0, PbSegment line) {

        // Every coordinate is truncated to int, so sub-pixel parts of both the segment and the
        // point are dropped.
        return (float) pointToSegmentDistance((int) line.startX, (int) line.startY, (int) line.endX, (int) line.endY, (int) x0, (int) y0);
    }



    public static PointF calPelCenterPoint(PbLineItem mPelStruct) {
        Rect rect = new Rect();
        return new PointF((rect.right + rect.left) / 2, (rect.bottom + rect.top) / 2);
    }

    /**
     * 精确计算两点之间的距离
     * @param pointF1
     * @param pointF2
     * @return
     */
    public static float distance(PointF pointF1, PointF pointF2) {
        float ret = (float) Math.sqrt((pointF1.x - pointF2.x) * (pointF1.x - pointF2.x)
                + (pointF1.y - pointF2.y) * (pointF1.y- pointF2.y));
        return ret;
    }

    /**
     * 根据三角形三个顶点的坐标，计算三角形的面积
     * @param v1
     * @param v2
     * @param v3
     * @return
     */
    public static double triangleArea(PointF v1, PointF v2, PointF v3) {
        // Shoelace formula, halved and made absolute so vertex order does not matter; products are
        // taken in double.
        return Math.abs(((double) v1.x * v2.y + (double) v2.x * v3.y + (double) v3.x * v1.y
                - (double) v2.x * v1.y - (double) v3.x * v2.y - (double) v1.x * v3.y) / 2.0);
    }

    public static float degree(PointF pointB, PointF pointE, PointF pointD) {
        float distanceM = distance(pointB,pointD);
        float distanceN = distance(pointB,pointE);
        return distanceM
                / (distanceN / 2.0F)
                * 57.32484F;
    }

    /**
     * y at x = point.x on the line through linePoint with this slope; point.y is ignored.
     */
    public static float getLineY(float slope, PointF point, PointF linePoint) {
        return (point.x - linePoint.x) * slope + linePoint.y;
    }

    /**
     * Inverse of getLineY; a slope of 0 yields an infinite or NaN result under float division.
     */
    public static float getLineX(float slope, PointF point, PointF linePoint) {
        return (point.y - linePoint.y) / slope + linePoint.x;
    }
    
    /**
     * 获取倾斜矩形Path
     * @param point1	p1
     * @param point2	p2
     * @param rectHalfLen 矩形偏移长度的一半
     * @return 矩形Path
     */
    public static Path getTiltedPathFromPoints(PointF point1, PointF point2, float rectHalfLen)
    {
    	// Exact float equality routes axis-aligned segments to the band builders, which avoids an
    	// infinite or zero k below.
    	if (point2.x == point1.x)
    	{
    		return verticalBandPath(point1, point2, rectHalfLen);
    	}
    	if (point2.y == point1.y)
    	{
    		return horizontalBandPath(point1, point2, rectHalfLen);
    	}
    	Path ret = new Path();
    	// k is the slope with its sign flipped, so (k, 1) is perpendicular to the direction (1,
    	// -k), and s scales it to unit length. Example: (0,0)-(10,10) with half length 5 gives k =
    	// -1, s = 0.707 and offset (-3.54, 3.54), so p1 = (3.54, -3.54) and p4 = (-3.54, 3.54).
    	float k = (point1.y - point2.y) / (point2.x - point1.x);
    	//平移相量
    	float s = (float) (1 / Math.sqrt(k*k + 1));
    	PointF p1 = new PointF();
    	p1.x = point1.x - (k*rectHalfLen*s);
    	p1.y = point1.y - (rectHalfLen*s);
    	PointF p2 = new PointF();
    	p2.x = point2.x - (k*rectHalfLen*s);
    	p2.y = point2.y - (rectHalfLen*s);
    	
    	PointF p3 = new PointF();
    	p3.x = point2.x + (k*rectHalfLen*s);
    	p3.y = point2.y + (rectHalfLen*s);
    	
    	PointF p4 = new PointF();
    	p4.x = point1.x + (k*rectHalfLen*s);
    	p4.y = point1.y + (rectHalfLen*s);

    	// Corners run along one side and back along the other, giving a closed rectangle 2 *
    	// rectHalfLen wide.
    	ret.moveTo(p1.x, p1.y);
    	ret.lineTo(p2.x, p2.y);
    	ret.lineTo(p3.x, p3.y);
    	ret.lineTo(p4.x, p4.y);
    	ret.close();
    	
    	return ret;
    }

    /**
     * 给定4个顶点坐标，判断点p是否在四边形内
     * @param pointA1   顶点1坐标
     * @param pointA2   顶点2坐标
     * @param pointA3   顶点3坐标
     * @param pointA4   顶点4坐标
     * @param p         给定点
     * @return
     */
    public static boolean pInQuadrangle(PointF pointA1, PointF pointA2, PointF pointA3, PointF pointA4, PointF p){

        boolean inCircle = false;

        // The total area splits the shape along diagonal A1-A3, so the vertices are expected in
        // boundary order.
        double S1234 = triangleArea(pointA1,pointA2,pointA3) + triangleArea(pointA3,pointA4,pointA1);//总面积

        double S12p = triangleArea(pointA1,pointA2,p);
        double S23p = triangleArea(pointA2,pointA3,p);
        double S34p = triangleArea(pointA3,pointA4,p);
        double S41p = triangleArea(pointA4,pointA1,p);
        //四个小三角形的面积和与总面积相等则在四边形内
        if(Math.abs((S12p+S23p+S34p+S41p) - S1234) <= S1234 * 0.000001){
            inCircle = true;
        }
        return inCircle;
    }

    /**
     * 给定4个点坐标，判断p是否在4边形内
     * @param xPoint    x坐标
     * @param yPoint    y坐标
     * @param locationX 点的x坐标
     * @param locationY 点的y坐标
     * @return          boolean
     */
    public static boolean pInQuadrangle(float[] xPoint, float[] yPoint, float locationX, float locationY ){
        // Reads indices 0 to 3 of each array and truncates every coordinate, including the tested
        // point, to int.
        return pInQuadrangle(new PointF((int)xPoint[0],(int)yPoint[0]),
                new PointF((int)xPoint[1],(int)yPoint[1]),
                new PointF((int)xPoint[2],(int)yPoint[2]),
                new PointF((int)xPoint[3],(int)yPoint[3]),
                new PointF((int)locationX,(int)locationY));
    }

    /**
     * Ray casting: flag toggles for each edge crossed by a ray from (px, py) toward smaller x, and
     * an odd count means inside; yp comes first and sets the vertex count.
     */
    public boolean isInPoly(int[] yp, int[] xp, int px, int py) {
        boolean flag = false;
        int Sides = yp.length;
        for (int j = Sides - 1, i = 0; i < Sides; j = i++) {
            // One end must be strictly below py and the other at or above it, so a vertex lying on
            // the ray is counted once.
            if (((yp[i] < py && yp[j] >= py) || (yp[j] < py && yp[i] >= py)) && (xp[i] <= px || xp[j] <= px)) {
                // Interpolated x of the edge at height py; the straddle test guarantees yp[j]
                // differs from yp[i].
                if (xp[i] + (double) (py - yp[i]) / (yp[j] - yp[i]) * (xp[j] - xp[i]) < px) {
                    flag = !flag;
                }
            }
        }
        return flag;
    }
    
}
