package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter that uses a cursor as backing for all data.
 * 
 */
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> 
																extends RecyclerView.Adapter<VH> {
	/**
	 * When true, position 0 is the header and every cursor row shifts down by one position.
	 */
	protected boolean showHeader;
	
	protected boolean cursorValid;
	protected Cursor cursor;

	public CursorAdapter(Cursor cursor) {
		setCursor(cursor);
	}
	
	/**
	 * Change the underlying cursor to a new cursor. If there is an existing cursor it will be
	 * closed.
	 *
	 * @param cursor The new cursor to be used
	 */
	public void changeCursor(Cursor cursor) {
		Cursor old = swapCursor(cursor);
		if (old != null) {
			old.close();
		}
	}


	/**
	 * The cursor must have an "_id" column; getColumnIndexOrThrow throws IllegalArgumentException
	 * otherwise.
	 */
	void setCursor(Cursor cursor) {
		final boolean cursorPresent = cursor != null;
		this.cursor = cursor;
		this.cursorValid = cursorPresent;
		if (cursorPresent) {
			cursor.getColumnIndexOrThrow("_id");
		}
	      
		setHasStableIds(true); 
	}
	    
	public boolean getShowHeader() {
		return showHeader;
	}
	
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}
	
	/**
	 * Swap in a new Cursor, returning the old Cursor.  Unlike
	 * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
	 * closed.
	 *
	 * @param cursor The new cursor to be used.
	 * @return Returns the previously set Cursor, or null if there was not one.
	 * If the given new Cursor is the same instance is the previously set
	 * Cursor, null is also returned.
	 */
	public Cursor swapCursor(Cursor cursor) {
		// Passing the current cursor does nothing and returns null, so changeCursor never closes
		// the cursor still in use.
		if (cursor == this.cursor) {
			return null;
		}
		Cursor oldCursor = this.cursor;
		// Read before the swap, since getItemCount depends on the current cursor.
		int oldCount = getItemCount();

		this.cursor = cursor;
		if (this.cursor != null) {
			this.cursor.getColumnIndexOrThrow("_id");
			cursorValid = true;
			notifyDataSetChanged();
		} else {
			cursorValid = false;
			if (showHeader) {
				notifyItemRangeRemoved(0, oldCount);
			} else {
				notifyItemRangeRemoved(0, oldCount);
			}
		}
		return oldCursor;
	}

	@Override
	public int getItemCount() {
		if (cursorValid && cursor != null) {
			return showHeader ? cursor.getCount() + 1 : cursor.getCount();
		}
		return cursorValid ? (showHeader ? 1 : 0) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so with stable ids an item's identity follows its position rather
		// than its row.
		return position;
	}
	
	/**
	 * Binds the header at position 0 when it is shown, otherwise the item at the
	 * matching cursor position.
	 */
	@Override
	public final void onBindViewHolder(VH viewHolder, int position) {
		// With a header, position 1 binds cursor row 0.
		if (position == 0 && showHeader) {
			bindHeaderViewHolder(viewHolder);
			return;
		}
		if (!cursorValid) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		// A closed cursor skips the move and is passed to bindItemViewHolder as it is.
		if (!cursor.isClosed() && !cursor.moveToPosition(showHeader ? position-1 : position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		bindItemViewHolder(viewHolder, cursor);
	}
	    
	/**
	 * Bind the header {@link RecyclerView.ViewHolder}.
	 *
	 * @param viewHolder The {@link RecyclerView.ViewHolder} whose data should be 
	 *        modified to reflect the header section.
	 */
	public abstract void bindHeaderViewHolder(VH viewHolder);
	
	/**
	 * Bind the item {@link RecyclerView.ViewHolder} corresponding to the 
	 * item in the given {@link Cursor}.
	 * 
	 * @param viewHolder The {@link RecyclerView.ViewHolder} whose data should be 
	 * 			modified to reflect the item section.
	 * @param cursor A cursor which points to the correct position.
	 */
	public abstract void bindItemViewHolder(VH viewHolder, Cursor cursor);
	
}
