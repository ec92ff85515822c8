package standin;

/** The stand-in server's calls of one area (see StandInServer). */
final class FilesApi {

    private FilesApi() {
    }

    static void register(StandInServer server) {
    }
}
