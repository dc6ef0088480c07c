package com.solranor.fsfbase.listener.selection;

import com.solranor.fsfbase.holders.StudentViewHolder;

/**
 * The lane's side of the student tiles: the selected count and the count of students to call.
 */
public interface StudentSelectionListener extends StudentViewHolder.ClickListener {
}
