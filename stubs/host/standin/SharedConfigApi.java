package standin;

/** The stand-in server's calls of one area (see StandInServer). */
final class SharedConfigApi {

    private SharedConfigApi() {
    }

    static void register(StandInServer server) {
    }
}
