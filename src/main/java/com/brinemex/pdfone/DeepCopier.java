/*
 * Copies a list element by element. PdfObject elements are replaced by their clone(), other
 * elements are shared by reference, and a null list gives null.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.List;

class DeepCopier
{
	List copy(List list)
	{
		if(list != null)
		{
			List clonedList = new ArrayList();
			for (int i = 0, size = list.size(); i <size; i++)
			{
				Object obj = list.get(i);
				if(obj instanceof PdfObject)
					clonedList.add(((PdfObject)obj).clone());
				else
					clonedList.add(obj);
			}
			return clonedList;
		}
		else
			return null;
	}
}
