/*
 * Sorts the save dialog's listing with directories before files and each group by name ignoring
 * case, so "docs" comes before "a.txt" and "apple" before "Banana"; compare casts both arguments
 * to File.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import java.io.File;
import java.util.Comparator;

class SaveFileComparator implements Comparator{
final FileSaveDialog owner;

SaveFileComparator(FileSaveDialog dialog)
{
    owner = dialog;
}

// directories first, then by name ignoring case
public int compareFiles(File file, File file1)
{
    boolean flag = file.isDirectory();
    boolean flag1 = file1.isDirectory();
    if(flag && !flag1)
    {
        return -1;
    }
    if(!flag && flag1)
    {
        return 1;
    } else
    {
        return file.getName().compareToIgnoreCase(file1.getName());
    }
}

@Override
public int compare(Object lhs, Object rhs) {
	return compareFiles((File)lhs, (File)rhs);
}
}
