/*
 * Turns a clicked ritual book link into an action: tab, entry, page and anchor links move the
 * shared BookDocumentNavigation, ritual links go to the supplied opener, and external links ask
 * for confirmation before anything opens. The result reports whether the link was handled, and a
 * link of any other type returns false.
 */
package com.FenraNo.nyxar.book.client.navigation;

import com.FenraNo.nyxar.api.book.client.BookLinkHandler;
import com.FenraNo.nyxar.api.book.model.RitualBookLink;

import java.net.URI;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

public final class RitualBookLinkHandler implements BookLinkHandler {

	private final Minecraft minecraft;
	private final BookDocumentNavigation navigation;
	private final Consumer<ResourceLocation> ritualOpener;

	public RitualBookLinkHandler(
			Minecraft minecraft,
			BookDocumentNavigation navigation,
			Consumer<ResourceLocation> ritualOpener
	) {
		this.minecraft = Objects.requireNonNull(minecraft);
		this.navigation = Objects.requireNonNull(navigation);
		this.ritualOpener = Objects.requireNonNull(ritualOpener);
	}

	@Override
	public boolean open(RitualBookLink link) {
		Objects.requireNonNull(link);

		if (link instanceof RitualBookLink.TabLink tabLink) {
			// Tab ids are looked up in the layout as section ids.
			return navigation.openSection(tabLink.tabId());
		}

		if (link instanceof RitualBookLink.EntryLink entryLink) {
			return navigation.openEntry(entryLink.entryId());
		}

		if (link instanceof RitualBookLink.PageLink pageLink) {
			return navigation.openEntry(pageLink.entryId(), pageLink.page());
		}

		if (link instanceof RitualBookLink.AnchorLink anchorLink) {
			return navigation.openAnchor(anchorLink.entryId(), anchorLink.anchor());
		}

		if (link instanceof RitualBookLink.RitualLink ritualLink) {
			ritualOpener.accept(ritualLink.ritualId());
			// Reported as handled whatever the opener does with the id.
			return true;
		}

		if (link instanceof RitualBookLink.ExternalLink externalLink) {
			return openExternal(externalLink.uri());
		}

		return false;
	}

	private boolean openExternal(URI uri) {
		String url = uri.toString();
		// Captured before switching, so the confirm screen hands control back to it whether or not
		// the user accepts.
		Screen previousScreen = minecraft.screen;

		minecraft.setScreen(new ConfirmLinkScreen(
				confirmed -> {
					if (confirmed) {
						Util.getPlatform().openUri(uri);
					}

					minecraft.setScreen(previousScreen);
				},
				url,
				true
		));

		// Returns true as soon as the prompt is shown, before the user has decided.
		return true;
	}
}
