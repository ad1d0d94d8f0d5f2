package manager;

import provider.AccreditProvider;
import provider.DefaultAccreditProvider;
import provider.DefaultProgressProvider;
import provider.DefaultScopeAccreditProvider;
import provider.ProgressUIProvider;
import provider.ScopeAccreditProvider;

/**
 * Hands the file dialogs the providers that build their screens. Each dialog activity asks for a
 * new provider when it is created, since a provider keeps the views of one screen.
 */
public class DialogUiManager {
    private static final DialogUiManager INSTANCE = new DialogUiManager();

    public static DialogUiManager getInstance() {
        return INSTANCE;
    }

    public AccreditProvider getAccreditProvider() {
        return new DefaultAccreditProvider();
    }

    public ScopeAccreditProvider getScopeAccreditProvider() {
        return new DefaultScopeAccreditProvider();
    }

    public ProgressUIProvider getProgressProvider() {
        return new DefaultProgressProvider();
    }
}
