// A small stand-in for the intranet's REST server: the phonebook and the emergency numbers,
// RetrofitClient.loadPhonebookEntries and loadEmergencyNumbers. Both are plain lists the app only reads.
package stubserver;

import stubserver.Router.Access;

final class PhonebookRoutes {

    private PhonebookRoutes() {
    }

    static void register(StubServer s, Router router) {
        // the customer's "phonebook" list, RemotePhonebookEntry's fields (cost_center, profile_image)
        router.add("GET", "/api/app/phonebook", Access.TOKEN, r -> s.moduleList(r.customer, "phonebook", r));
        // the customer's "emergency_contacts" list, EmergencyNumber's fields (title, phoneNumber, description)
        router.add("GET", "/api/app/emergency-contacts", Access.TOKEN,
                r -> s.moduleList(r.customer, "emergency_contacts", r));
    }
}
