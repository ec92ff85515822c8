package standin;

/** The stand-in server's calls of one area (see StandInServer). */
final class AccountApi {

    private AccountApi() {
    }

    static void register(StandInServer server) {
    }
}
