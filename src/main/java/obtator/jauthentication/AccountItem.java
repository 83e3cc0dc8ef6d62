package obtator.jauthentication;

// A second-factor device in the account list, shown by its label or the token's display name.
class AccountItem {
    private final TokenId tokenId;
    private final String label;

    AccountItem(TokenId tokenId, String label) {
        this.tokenId = tokenId;
        this.label = label;
    }

    static TokenId getTokenId(AccountItem item) {
        return item == null ? null : item.tokenId;
    }

    @Override
    public String toString() {
        if (label != null) {
            return label;
        }
        return tokenId.getDisplayName() != null ? tokenId.getDisplayName() : tokenId.getId();
    }
}
