/*
 * Returns the viewer's stored password for any document, or an empty string when none is set;
 * permissions are not consulted.
 */
package com.brinemex.pdfone;

class ViewerPasswordHandler implements PdfPasswordHandler
{
	private PdfViewer viewer;
	public ViewerPasswordHandler(PdfViewer viewer)
	{
		this.viewer = viewer;
	}
	
	public String onPassword(PdfDocument pdf, boolean[] permissions)
	{
		if(this.viewer.internalPassword != null) 
			return this.viewer.internalPassword;
		else
			return "";
	}
	
}
