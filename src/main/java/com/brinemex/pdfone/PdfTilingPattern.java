/*
 * Reads a tiling pattern stream into the fields the renderer uses: paint and tiling type, a
 * bounding box reduced to a width and height, a base transform built from the pattern matrix, the
 * step sizes and the resource dictionary. The stream's decoded bytes are copied into contentStream
 * behind a prefix built from the bounding box. The drawables for one tile are handed in later
 * through setPatternObjectsList, and render draws them, recolouring shapes for uncoloured (paint
 * type 2) patterns.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PdfTilingPattern extends PdfDrawable {
	
	double[] bbox;
	ByteArrayOutputStream contentStream;
	double xStep;
	double yStep;
	int paintType;
	int tilingType;
	PdfDict resources;
	double[] matrix;
	AffineTransform matrixTransform;
	public boolean clipShape;
	PdfPatternGraphicsState graphicsState;
	double bboxWidth;
	double bboxHeight;
	ArrayList patternObjects;
	AffineTransform patternTransform;
	AffineTransform baseTransform;
	double yMin;
	double xMin;
	
	/**
	 * Fields are filled only for a PdfStream; any other object leaves every field at its default,
	 * including a null contentStream and baseTransform.
	 */
	PdfTilingPattern(PdfObject streamObj, PdfPage page)
	throws IOException, PdfException{
		
		double urx, ury;
		PdfObject ds;
		StringBuffer ops = new StringBuffer();
		if(streamObj instanceof PdfStream){
			PdfStream stream;
			PdfDict streamDict;
			ds = streamObj;
			stream = (PdfStream)ds;
			stream.decompress();
			streamDict = stream.streamDict;
			// PaintType, TilingType, BBox, XStep and YStep are read without null checks, so each
			// must be present.
			paintType = ((PdfNumber)streamDict.map.get(new PdfName("PaintType"))).getInt();
			tilingType = ((PdfNumber)streamDict.map.get(new PdfName("TilingType"))).getInt();
			List list = ((PdfArray)streamDict.map.get(new PdfName("BBox"))).getList();
			// At least four slots are allocated so that indexes 0 to 3 exist even for a short
			// BBox; missing entries stay 0.
			bbox = new double[Math.max(4, list.size())];
			for(int i = 0; i < list.size(); i++){
				bbox[i] = Double.parseDouble(list.get(i).toString());
			}
			double lowerLeftX = bbox[0];
			double lowerLeftY = bbox[1];
			urx = bbox[2];
			ury = bbox[3];
			if(lowerLeftX < 0){
				lowerLeftX = -lowerLeftX;
			}
			if(lowerLeftY < 0){
				lowerLeftY = -lowerLeftY;
			}
			if(urx < 0){
				urx = -urx;
			}
			if(ury < 0){
				ury = -ury;
			}
			// Each coordinate is taken as an absolute value and the pairs are summed: BBox [-10 0
			// 30 20] gives width 40 and height 20.
			bboxWidth = lowerLeftX + urx;
			bboxHeight = lowerLeftY + ury;
			yMin = lowerLeftY;
			xMin = lowerLeftX;
			PdfArray matrixArr = ((PdfArray)streamDict.map.get(new PdfName("Matrix")));
			// Only a Matrix of six or more numbers is used. Its a and d scale the box size, and
			// the transform negates b and c and translates by the scaled height: Matrix [2 0 0 2 0
			// 0] with height 20 gives height 40 and a scale-2 transform shifted 40 in y.
			if(matrixArr != null && matrixArr.getList().size() >= 6){
				List pdfList = matrixArr.getList();
				matrix = new double[pdfList.size()];
				for(int i = 0; i < pdfList.size(); i++){
					matrix[i] = Double.parseDouble(pdfList.get(i).toString());
				}
				bboxWidth = bboxWidth * Math.abs(matrix[0]);
				bboxHeight = bboxHeight * Math.abs(matrix[3]);
				baseTransform = new AffineTransform(matrix[0], -matrix[1], -matrix[2], matrix[3], 0, bboxHeight);
			}else{
				// Without a usable Matrix, the identity is stored and the transform only shifts by
				// the box height.
				matrix = new double[]{1, 0, 0, 1, 0 ,0};
				baseTransform = new AffineTransform(1, 0, 0, 1, 0, bboxHeight);
			}
			xStep =  ((PdfNumber)streamDict.map.get(new PdfName("XStep"))).getVal();
			yStep =  ((PdfNumber)streamDict.map.get(new PdfName("YStep"))).getVal();
			ds = (PdfObject)streamDict.map.get(new PdfName("Resources"));
			if( ds instanceof PdfIndirectReference){
				// References are followed until a non-reference object appears, and only a
				// dictionary result is kept as resources.
				while(ds instanceof PdfIndirectReference){
				ds = page.originDoc.reader.dereference(ds);
				}
				if( ds instanceof PdfDict){
					resources = (PdfDict) ds;
				}
			}
			else if( ds instanceof PdfDict){
				resources = (PdfDict) ds;
			}
			// With no stream data the constructor stops here and contentStream stays null.
			if( stream.streamBuffer == null ) {
	            return;
	        }

	        if( stream.streamDict.map.containsKey("Filter") ) {
	            stream.decompress();
	        }

	        byte[] byteArr = new byte[stream.streamBuffer.limit()];
	        stream.streamBuffer.get( byteArr, 0, byteArr.length );
	        contentStream = new ByteArrayOutputStream();
			// The prefix uses the four raw BBox numbers, not their absolute values, joined by
			// strings from the decryptString helpers.
			String boundingString =  PdfPagePresentation.decryptString("") + String.valueOf(bbox[0]) + PdfRect.decryptString("") + String.valueOf(bbox[1]) + PdfPagePresentation.decryptString("") + String.valueOf(bbox[2]) + PdfRect.decryptString("") + String.valueOf(bbox[3]) + PdfPagePresentation.decryptString("") + PdfRect.decryptString(""); 
			contentStream.write(boundingString.getBytes(PdfPagePresentation.decryptString("")));
			// Coloured patterns (paint type 1) get a second prefix built around six zeros.
			if(paintType == 1){
				boundingString =  PdfRect.decryptString("") + String.valueOf(0) + PdfPagePresentation.decryptString("") + String.valueOf(0) + PdfRect.decryptString("") + String.valueOf(0) + PdfPagePresentation.decryptString("") + PdfRect.decryptString("") + String.valueOf(0) + PdfPagePresentation.decryptString("") + String.valueOf(0) + PdfRect.decryptString("") + String.valueOf(0) + PdfPagePresentation.decryptString("") + PdfRect.decryptString("");
				contentStream.write(boundingString.getBytes(PdfPagePresentation.decryptString("")));
			}
			contentStream.write(ops.toString().getBytes(PdfRect.decryptString("")));
			// The stream bytes follow the prefixes; ops is always empty at this point.
			contentStream.write(byteArr, 0, byteArr.length);
			contentStream.flush();
		}
		
	}
	
	public Point2D getTranslatedPoint(double translateX, double translateY){
		// Works on a copy so baseTransform itself is unchanged. The offset is applied in the
		// pattern's own space, so with a scale-2 transform shifted 40 in y, offsets (5, 5) give
		// the point (10, 50).
		AffineTransform transformTileTrans = new AffineTransform(baseTransform);
		transformTileTrans.translate(translateX, translateY);
		return (new Point2D.Double(transformTileTrans.getTranslateX(), transformTileTrans.getTranslateY()));
	}
	
	/**
	 * patternObjects must be set through setPatternObjectsList before rendering, and graphicsState
	 * must be set for paint type 2.
	 */
	protected void render(Graphics2D deviceContext,PdfRenderContext context){
		PdfDrawable object = null;
		for(int i = 0; i < patternObjects.size(); i++){
			object = (PdfDrawable)patternObjects.get(i);
			if(object instanceof PaintedShape){
				PaintedShape shape = (PaintedShape)object;
				// Uncoloured patterns take their colour from the graphics state, or black when
				// none is set. The shapes themselves are changed, so the colour stays on them
				// after rendering.
				if(paintType == 2){
					if(graphicsState.patternFillColor != null){
						shape.pen.strokeColor = graphicsState.patternFillColor;
						shape.brush.fillColor = graphicsState.patternFillColor;
					}else{
						shape.pen.strokeColor = java.awt.Color.black;
						shape.brush.fillColor = java.awt.Color.black;
					}
				}
			}
			object.render(deviceContext,context);
		}
	}
	
	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setPatternObjectsList(ArrayList objectsList){
		patternObjects = objectsList;
	}
	
}
