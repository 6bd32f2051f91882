package com.syrafen.shizi.ffkan;

import com.syrafen.shizi.view.CardView;

/**
 * Told by a CardView when its flip ends, open or closed.
 */
public interface CardStatusListener {
	void onOpen(CardView cardView);
	void onClose(CardView cardView);
}
