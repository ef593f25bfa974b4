/*
 * Sets colorspaceType 24, lets processICCBasedColorSpace read the array, then resolves element 1.
 * A stream there is decompressed in place, loses its /Filter entry, and supplies componentCount
 * from /N if the count is still 0. A colorspaceId that is still 0 is then chosen from
 * componentCount.
 */
package com.brinemex.pdfone;

import java.io.IOException;

/**
 * ICCBased color space: the profile stream is kept (decompressed) in colorspaceStream;
 * the number of components and the alternate space come from the stream dictionary.
 */
class IccBasedColorSpace extends PdfColorSpace {

	IccBasedColorSpace(Object param, PdfContext context) throws IOException, PdfException {
		super(param, context);
		colorspaceType = 24;
		PdfArray array = (PdfArray) param;
		processICCBasedColorSpace(array, false);
		PdfObject profile = context.getObject((PdfObject) array.getList().get(1));
		if (profile instanceof PdfStream) {
			colorspaceStream = (PdfStream) profile;
			PdfObject filter = (PdfObject) colorspaceStream.streamDict.map.get(new PdfName("Filter"));
			if (filter != null) {
				context.decompByFilters(context.getDecompFilterType(context.getObject(filter)), colorspaceStream);
				// /Filter is dropped because the stream data is already decoded, so its dictionary
				// must no longer name a filter for it.
				colorspaceStream.streamDict.map.remove(new PdfName("Filter"));
			}
			// /N is consulted only if processICCBasedColorSpace left componentCount at 0, and a
			// non-number /N leaves it at 0.
			if (componentCount == 0) {
				PdfObject n = context.getObject((PdfObject) colorspaceStream.streamDict.map.get(new PdfName("N")));
				if (n instanceof PdfNumber)
					componentCount = ((PdfNumber) n).getInt();
			}
		}
		if (colorspaceId == 0) {
			if (componentCount == 1)
				colorspaceId = 7;
			else if (componentCount == 4)
				colorspaceId = 9;
			else {
				// Any count other than 1 or 4 is forced to 3. Example: N = 2, or no N at all,
				// gives componentCount 3 and colorspaceId 8.
				componentCount = 3;
				colorspaceId = 8;
			}
		}
	}
}
